package io.realm;

/**
 * Stand-in for io.realm.RealmObject of realm-android-library (see io.realm.Realm): the base class
 * of every stored model. It holds no state; the stand-in keeps records by their fields.
 */
public abstract class RealmObject {
}
