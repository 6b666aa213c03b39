// Stand-in for the object store Realm, whose real library runs only on Android devices: the ordered collection
// that results are.
package io.realm;

import java.util.AbstractList;

public abstract class OrderedRealmCollectionImpl<E> extends AbstractList<E> {
}
