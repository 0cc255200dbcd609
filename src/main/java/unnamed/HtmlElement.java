/*
 * Names an element and writes its closing tag, either raw or as escaped, blue-colored HTML text
 * ending in a newline.
 */
package unnamed;

public class HtmlElement implements Markup {
    public String name;
    public int variant;

    public HtmlElement(String name) {
        setName(name);
    }

    /**
     * Pour définir le nom de l'élément, un case-insensitive dans le cas de HTML.
     */

    public final void setName(final String name) {
        this.name = name;
        // Case is ignored only for this test, and name keeps its original case. A null name throws
        // here.
        variant = "textarea".equals(name.toLowerCase())
            ? 17 : -1;
    }

    public final String getName() { return name; }

    public final boolean isKind(final int kind) {
        return variant == kind ? true : false;
    }

    /**
     * The type code is fixed at 2, and isType compares against that same value.
     */
    public final int getType() { return 2; }

    public final boolean isType(final int type) {
        return 2 == type ? true : false;
    }

    public final void appendRaw(final StringBuffer sb) {
        sb.append("</").append(name).append('>');
    }

    public final void appendHtml(final StringBuffer sb) {
        sb.append("&lt;/<font color='#00f'>").append(name).append("</font>&gt;\n");
    }

    public final String toString() {
        return null;
    }
}
