// Stand-in for Luban's CompressionPredicate: decides which loaded paths are compressed at all.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
