/*
 * Tagged type that also reports a target Class through getTargetClass.
 */
package unnamed;

public interface TypedClassSupplier extends Tagged {
    Class getTargetClass();
}
