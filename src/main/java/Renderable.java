/**
 * A marker interface with no members; implementing it needs no methods.
 */
public interface Renderable {
}
