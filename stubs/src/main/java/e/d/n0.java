// Stand-in for the object store (Realm, which runs only on Android devices), under the name HomeFragment
// calls: the ordered collection that results are.
package e.d;

import java.util.AbstractList;

public abstract class n0<E> extends AbstractList<E> {
}
