/*
 * Pairs a drawable model node with a Bullet rigid body, so that physics moves what is drawn, with
 * the motion state linking the two through the instance's transform. A Constructor holds a model,
 * node, shape and construction info derived from the mass, and construct builds any number of
 * objects that share that shape and info. Each object disposes only its own body and motion state,
 * while the Constructor disposes the shared shape and info, so it should go only after every body
 * built from it.
 */
package com.EltaLia.Dice3D;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.linearmath.btMotionState;
import com.badlogic.gdx.utils.Disposable;

public class GameObject extends ModelInstance implements Disposable {

    public final btRigidBody body;
    public final btMotionState motionState;

    public GameObject(Model model, String node, btRigidBody.btRigidBodyConstructionInfo constructionInfo) {
        super(model, node);
        motionState = new btMotionState() {
            // Bullet reads the drawn transform and writes each step's result back into it.
            @Override
            public void getWorldTransform(Matrix4 worldTrans) {
                worldTrans.set(transform);
            }

            @Override
            public void setWorldTransform(Matrix4 worldTrans) {
                transform.set(worldTrans);
            }
        };
        body = new btRigidBody(constructionInfo);
        // The construction info carries a null motion state, so setting it here lets Bullet take
        // the body's starting pose from the instance transform.
        body.setMotionState(motionState);
    }

    @Override
    public void dispose() {
        body.dispose();
        motionState.dispose();
    }

    public static class Constructor implements Disposable {
        /**
         * One static scratch vector serves every Constructor.
         */
        private static final Vector3 localInertia = new Vector3();
        public final Model model;
        public final String node;
        public final btCollisionShape shape;
        public final btRigidBody.btRigidBodyConstructionInfo constructionInfo;

        public Constructor(Model model, String node, btCollisionShape shape, float mass) {
            this.model = model;
            this.node = node;
            this.shape = shape;
            // A mass of 0 skips the calculation and passes zero inertia, and Bullet then treats
            // the body as static.
            if (mass > 0f)
                shape.calculateLocalInertia(mass, localInertia);
            else
                localInertia.set(0, 0, 0);
            constructionInfo = new btRigidBody.btRigidBodyConstructionInfo(mass, null, shape, localInertia);
        }

        public GameObject construct() {
            return new GameObject(model, node, constructionInfo);
        }

        @Override
        public void dispose() {
            shape.dispose();
            constructionInfo.dispose();
        }
    }
}
