package unnamed;

/**
 * A small triangle pointing up: the ascending sort of table columns.
 */
public class ArrowUpIcon extends TriangleIcon
{
    // the argument is ignored
    public ArrowUpIcon(Object o) {
        // Points (0,6), (4,2), (8,6): the tip is at y 2 and the base at y 6.
        super(new int[] { 0, 4, 8 }, new int[] { 6, 2, 6 });
    }
}
