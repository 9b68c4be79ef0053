/**
 * An empty marker interface; implementing it adds no required methods.
 */
public interface Tickable {
}
