package unnamed;

/**
 * A small triangle pointing right: submenus and collapsed tree nodes.
 */
public class ArrowRightIcon extends TriangleIcon
{
    // the argument is ignored
    public ArrowRightIcon(Object o) {
        // Points (2,0), (6,4), (2,8): the tip is at x 6 and the base at x 2.
        super(new int[] { 2, 6, 2 }, new int[] { 0, 4, 8 });
    }
}
