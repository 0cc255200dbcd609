package unnamed;

/**
 * A small triangle pointing left.
 */
public class ArrowLeftIcon extends TriangleIcon
{
    // the argument is ignored
    public ArrowLeftIcon(Object o) {
        // Points (6,0), (2,4), (6,8): the tip is at x 2 and the base at x 6.
        super(new int[] { 6, 2, 6 }, new int[] { 0, 4, 8 });
    }
}
