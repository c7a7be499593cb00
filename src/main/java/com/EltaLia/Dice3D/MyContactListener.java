/*
 * Subclasses Bullet's ContactListener without overriding any callback, so it adds no behaviour.
 */
package com.EltaLia.Dice3D;

import com.badlogic.gdx.physics.bullet.collision.ContactListener;

public class MyContactListener extends ContactListener {
}
