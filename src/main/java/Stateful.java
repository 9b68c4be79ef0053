/**
 * A marker interface declaring no members, so it requires no methods.
 */
public interface Stateful {
}
