/*
 * A markup item with a numeric type that appends its raw or HTML form to a buffer.
 */
package unnamed;

/**
 * Provides markup functionality.
 */
public interface Markup {

    public abstract int getType();

    public abstract boolean isType(int type);

    public abstract void appendRaw(StringBuffer raw);

    public abstract void appendHtml(StringBuffer html);

}
