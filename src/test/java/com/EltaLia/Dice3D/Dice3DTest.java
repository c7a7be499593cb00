/*
 * Launches the game in a real LWJGL3 window on a separate thread, with an input whose
 * accelerometer returns three static fields the tests set. Every check on game state runs on the
 * render thread through onRender, which posts a task and waits for its result, and private
 * RollScreen fields are read by reflection through field. start waits until the first screen
 * exists and its stage has actors. exit closes the application, then fails if the thread is still
 * running or threw.
 */
package com.EltaLia.Dice3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.graphics.g3d.shaders.CustomShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.DebugDrawer;
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the game as the launcher does, under a real window, and acts on its render thread. */
public class Dice3DTest {

    // The accelerometer's stand-in: what the game reads as the device's acceleration, in m/s².
    static volatile float accelerometerX, accelerometerY, accelerometerZ;

    private Dice3D game;
    private RollScreen screen;
    private Thread appThread;
    /**
     * Set when the application thread throws, so exit can fail the test with it.
     */
    private volatile Throwable failure;

    @Before
    public void start() throws Exception {
        // The statics persist between tests, so each test starts from a zero reading.
        accelerometerX = accelerometerY = accelerometerZ = 0;
        game = new Dice3D();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(405, 720);
        appThread = new Thread(() -> {
            try {
                new Lwjgl3Application(game, config) {
                    @Override
                    public Lwjgl3Input createInput(Lwjgl3Window window) {
                        return new DefaultLwjgl3Input(window) {
                            @Override
                            public float getAccelerometerX() {
                                return accelerometerX;
                            }

                            @Override
                            public float getAccelerometerY() {
                                return accelerometerY;
                            }

                            @Override
                            public float getAccelerometerZ() {
                                return accelerometerZ;
                            }
                        };
                    }
                };
            } catch (Throwable t) {
                failure = t;
            }
        });
        appThread.start();
        // Stops early if the thread dies before a screen is set, as when startup throws.
        while (game.getScreen() == null && appThread.isAlive())
            Thread.sleep(50);
        screen = (RollScreen) game.getScreen();
        // The stage holds the buttons once every asset is loaded.
        while (onRender(() -> screen.stage.getActors().size == 0))
            Thread.sleep(50);
    }

    @After
    public void exit() throws Exception {
        // A test that already exited leaves nothing to post, and the join then returns at once.
        if (appThread.isAlive())
            Gdx.app.postRunnable(Gdx.app::exit);
        appThread.join(30000);
        assertFalse(appThread.isAlive());
        assertNull(failure);
    }

    @Test
    public void startShowsTheTableTwoDiceAndTheirScore() throws Exception {
        btDiscreteDynamicsWorld world = field("dynamicsWorld");
        // The three collision objects are the table and the two starting dice.
        assertEquals(3, (int) onRender(world::getNumCollisionObjects));
        assertEquals(2, dice().size);
        // The wait lets the dice come to rest so the label holds a number; with two dice it lies
        // between 2 and 12.
        Thread.sleep(1200);
        int score = Integer.parseInt(onRender(() -> label().getText().toString()));
        assertTrue("score " + score, score >= 2 && score <= 12);
    }

    @Test
    public void plusButtonAddsDiceUpToNine() throws Exception {
        // Ten clicks from two dice reach nine after seven, and the last three must leave the count
        // at nine.
        for (int i = 0; i < 10; i++)
            onRender(() -> {
                // click runs inside this task rather than through touch, so the checks below see
                // the new die before any frame steps the physics.
                click(button(2));
                // The newest die starts above the table and clear of every other die.
                Array<GameObject> dice = dice();
                BoundingBox added = bounds(dice.peek());
                assertTrue(added.min.y >= 0);
                for (int j = 0; j < dice.size - 1; j++)
                    assertFalse(added.intersects(bounds(dice.get(j))));
                return null;
            });
        assertEquals(9, dice().size);
    }

    @Test
    public void minusButtonRemovesDiceDownToOne() throws Exception {
        btDiscreteDynamicsWorld world = field("dynamicsWorld");
        // One plus click gives three dice; three minus clicks go to 2, then 1, and the third
        // leaves one die.
        touch(button(2));
        Array<GameObject> before = dice();
        for (int i = 0; i < 3; i++)
            touch(button(0));
        assertEquals(1, dice().size);
        assertEquals(2, (int) onRender(world::getNumCollisionObjects));
        // before was copied while three dice existed, so it still holds the removed ones, which
        // must be the last two and be disposed.
        assertTrue(before.get(1).body.isDisposed() && before.get(2).body.isDisposed());
    }

    @Test
    public void tapOnTheTableSpinsEveryDie() throws Exception {
        touch(button(2));
        onRender(() -> {
            // Zeroing the spin first means any angular velocity above 1 comes from the tap itself.
            for (GameObject die : dice())
                die.body.setAngularVelocity(Vector3.Zero);
            // A point on the table, above the row of buttons.
            Gdx.input.getInputProcessor().touchDown(200, 200, 0, 0);
            // No frame runs between the tap and this check, so the tap must set the velocity
            // directly.
            for (GameObject die : dice())
                assertTrue(die.body.getAngularVelocity().len() > 1);
            return null;
        });
    }

    @Test
    public void scoreSumsTheFacesUp() throws Exception {
        Vector3 x = Vector3.X, z = Vector3.Z;
        // A die turned by the given degrees about an axis, and the face it shows on top.
        Object[][] cases = {{x, 0f, 6}, {x, 180f, 1}, {z, 90f, 2}, {z, -90f, 5}, {x, -90f, 4}, {x, 90f, 3},
                // Tipped past the diagonal: the -Z axis is now the nearest to vertical.
                {x, 46f, 3}};
        // Each case puts the tested die at x = -3 and a second die upright at x = 3, which shows
        // 6, so the expected label is the face plus 6; for {z, 90, 2} that is 8.
        for (Object[] c : cases) {
            onRender(() -> {
                place(dice().get(0), -3, new Matrix4().setToRotation((Vector3) c[0], (Float) c[1]));
                place(dice().get(1), 3, new Matrix4());
                // acc is set to refreshtime so that the frame after this task updates the label,
                // which the following onRender then reads.
                screen.acc = screen.refreshtime;
                return null;
            });
            assertEquals("turned " + c[1] + " about " + c[0], String.valueOf((Integer) c[2] + 6),
                    onRender(() -> label().getText().toString()));
        }
    }

    @Test
    public void shakePushesTheDiceAlongTheTableOnlyWhileShaken() throws Exception {
        // Both readings are under the 15 m/s² threshold: gravity at rest and free fall.
        float[][] stillReadings = {{0, 0, 9.8f}, {0, 0, 0}};
        for (float[] reading : stillReadings) {
            Array<Vector3> before = placeDiceApart();
            setAccelerometer(reading[0], reading[1], reading[2]);
            // Any push during these 300 ms would show as more than 0.05 of travel.
            Thread.sleep(300);
            Array<Vector3> after = positions();
            for (int i = 0; i < before.size; i++)
                assertTrue(before.get(i).dst(after.get(i)) < 0.05f);
            assertFalse(field("isjingling"));
        }
        Array<Vector3> before = placeDiceApart();
        // Device y becomes the table's x, device x the table's z.
        setAccelerometer(20, -20, 9.8f);
        Thread.sleep(300);
        Array<Vector3> after = positions();
        // The reading is about 29.9 long, over the threshold; y of -20 must lower each die's x,
        // and x of 20 raise its z, by more than 0.5.
        for (int i = 0; i < before.size; i++) {
            assertTrue(after.get(i).x < before.get(i).x - 0.5f);
            assertTrue(after.get(i).z > before.get(i).z + 0.5f);
        }
        assertTrue(field("isjingling"));
        // A resting reading is 9.8 long, under the threshold, so the next frame calls stopShake.
        setAccelerometer(0, 0, 9.8f);
        // Runnables run after each frame, so the second one follows a frame that read the new value.
        onRender(() -> null);
        onRender(() -> null);
        assertFalse(field("isjingling"));
    }

    @Test
    public void resizeFollowsTheWindow() throws Exception {
        // The window change is made on the render thread, and the new size reaches the screen on a
        // later frame, so the width is polled for up to 100 × 20 ms.
        onRender(() -> Gdx.graphics.setWindowedMode(360, 640));
        for (int i = 0; i < 100 && onRender(() -> screen.stage.getViewport().getScreenWidth()) != 360; i++)
            Thread.sleep(20);
        assertEquals(360, (int) onRender(() -> screen.stage.getViewport().getScreenWidth()));
        assertEquals(640, (int) onRender(() -> screen.stage.getViewport().getScreenHeight()));
        // The orthographic camera is expected in window pixels, not in the 720 x 1280 layout.
        OrthographicCamera orthoCam = field("orthoCam");
        assertEquals(360, orthoCam.viewportWidth, 0);
        assertEquals(640, orthoCam.viewportHeight, 0);
    }

    @Test
    public void exitDisposesTheGameWithoutException() throws Exception {
        // References are taken while the application runs, and the depth map texture is fetched on
        // the render thread.
        DebugDrawer debugDrawer = field("debugDrawer");
        DirectionalShadowLight shadowLight = field("shadowLight");
        Texture shadowMap = onRender(() -> (Texture) shadowLight.getDepthMap().texture);
        Gdx.app.postRunnable(Gdx.app::exit);
        appThread.join(30000);
        assertNull(failure);
        // After dispose the manager holds no assets, and a deleted texture reports handle 0.
        assertEquals(0, game.getAssetManager().getLoadedAssets());
        assertTrue(debugDrawer.isDisposed());
        assertEquals(0, shadowMap.getTextureObjectHandle());
        // The stage is released, which clears its actors.
        assertEquals(0, screen.stage.getActors().size);
    }

    @Test
    public void customShaderProviderRendersWithTheGivenGlslFiles() throws Exception {
        // Draws outside the game's own frame, into the back buffer, and reads the centre pixel
        // within the same task, before the buffers swap.
        byte[] pixel = onRender(() -> {
            ModelBatch batch = new ModelBatch(new CustomShaderProvider(
                    Gdx.files.internal("shaders/magenta.vertex.glsl"), Gdx.files.internal("shaders/magenta.fragment.glsl")));
            Model box = new ModelBuilder().createBox(2, 2, 2, new Material(),
                    VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal);
            int width = Gdx.graphics.getBackBufferWidth(), height = Gdx.graphics.getBackBufferHeight();
            PerspectiveCamera cam = new PerspectiveCamera(67, width, height);
            // From z = 5 the 2 x 2 x 2 box covers the centre of the view.
            cam.position.set(0, 0, 5);
            cam.lookAt(0, 0, 0);
            cam.update();
            Gdx.gl.glViewport(0, 0, width, height);
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            batch.begin(cam);
            batch.render(new ModelInstance(box));
            batch.end();
            byte[] centre = ScreenUtils.getFrameBufferPixels(width / 2, height / 2, 1, 1, false);
            batch.dispose();
            box.dispose();
            return centre;
        });
        // A signed byte of -1 is 255, so the centre must be full red, no green and full blue.
        assertEquals(-1, pixel[0]);
        assertEquals(0, pixel[1]);
        assertEquals(-1, pixel[2]);
    }

    /**
     * Runs the task on the render thread and waits up to 30 s; an exception in the task comes back
     * as an ExecutionException, and a stalled thread as a TimeoutException.
     */
    private <T> T onRender(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Gdx.app.postRunnable(future);
        return future.get(30, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field field = RollScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(screen);
    }

    private Array<GameObject> dice() throws Exception {
        // The copy drops instances[0], the table, without touching the screen's array, and keeps
        // the dice as they were at this call.
        Array<GameObject> instances = new Array<>(this.<Array<GameObject>>field("instances"));
        instances.removeIndex(0);
        return instances;
    }

    private Label label() throws Exception {
        return field("scoreLabel");
    }

    /** 0 is the minus button, 1 the score and 2 the plus button. */
    private Actor button(int index) {
        return ((Table) screen.stage.getActors().first()).getChildren().get(index);
    }

    private void touch(Actor actor) throws Exception {
        onRender(() -> {
            click(actor);
            return null;
        });
    }

    /** Clicks the actor through the game's input, as a mouse would; on the render thread. */
    private void click(Actor actor) {
        // Converts the centre from actor to stage to window coordinates, where y grows downward,
        // as touch events expect.
        Vector2 at = screen.stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) at.x, (int) at.y, 0, 0);
        input.touchUp((int) at.x, (int) at.y, 0, 0);
    }

    private static BoundingBox bounds(GameObject die) {
        BoundingBox box = new BoundingBox();
        die.body.getAabb(box.min, box.max);
        // Writing min and max directly leaves the centre and size stale; set recomputes them, and
        // intersects relies on them.
        return box.set(box.min, box.max);
    }

    /** Sets the die at rest on the table at x, turned by rotation. */
    private static void place(GameObject die, float x, Matrix4 rotation) {
        // Zeroing both velocities keeps the die at rest where it is put.
        die.body.setLinearVelocity(Vector3.Zero);
        die.body.setAngularVelocity(Vector3.Zero);
        // Raised so that a die tipped onto an edge does not sink into the table.
        die.body.proceedToTransform(new Matrix4().setToTranslation(x, 1.1f, 0).mul(rotation));
    }

    private Array<Vector3> placeDiceApart() throws Exception {
        onRender(() -> {
            place(dice().get(0), -2, new Matrix4());
            place(dice().get(1), 2, new Matrix4());
            return null;
        });
        // Gives the dice time to settle before their positions are recorded.
        Thread.sleep(600);
        return positions();
    }

    private Array<Vector3> positions() throws Exception {
        return onRender(() -> {
            Array<Vector3> positions = new Array<>();
            for (GameObject die : dice())
                positions.add(die.body.getWorldTransform().getTranslation(new Vector3()));
            return positions;
        });
    }

    private void setAccelerometer(float x, float y, float z) {
        // The fields are volatile, so the render thread sees these values on its next frame.
        accelerometerX = x;
        accelerometerY = y;
        accelerometerZ = z;
    }
}
