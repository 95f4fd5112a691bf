/*
 * Adds no members and only passes MapSerializable on to its subclasses.
 */
package com.cyvotia.app383984.cache.store;

public abstract class AbstractPersistable implements MapSerializable {

}
