/**
 * An empty interface: implementing it requires no methods, since it declares none.
 */
public interface Touchable {
}
