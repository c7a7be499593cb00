/*
 * Runs the dice-rolling screen on a Bullet physics world: the constructor builds a closed box for
 * the dice and queues assets, and render polls the asset manager until doneLoading adds the dice,
 * the sound and the UI. After loading, each frame applies any pending shake force, steps the
 * simulation, reads each die's upward face every half second to update the score label, and then
 * draws a shadow pass, the lit scene and the stage. shake and stopShake set that force and toggle
 * a looping sound. Touches the UI does not take spin every body, and the minus and plus buttons
 * keep the dice count between one and nine.
 */
package com.EltaLia.Dice3D;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.DebugDrawer;
import com.badlogic.gdx.physics.bullet.collision.Collision;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCompoundShape;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btSequentialImpulseConstraintSolver;
import com.badlogic.gdx.physics.bullet.linearmath.btIDebugDraw;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Random;

public class RollScreen extends AbstractScreen {

    private Model diceModel;
    private Texture backTexture;
    private Stack scoreStack;
    private Label scoreLabel;
    private Sound jinglingsound;
    /**
     * Lets shake resume the sound once per shake sequence; stopShake pauses it and clears the
     * flag.
     */
    private boolean isjingling = false;
    private Random random = new Random();

    /**
     * Scratch objects reused by the score loop so it allocates nothing per die per refresh.
     */
    Matrix4 tmp = new Matrix4();
    Vector3 tmp1 = new Vector3();
    Vector3 tmp2 = new Vector3();
    Vector3 tmp3 = new Vector3();
    /**
     * Last shake values, already swapped to the table's axes; render reads them only while shaked
     * is set.
     */
    public float xx,yy;
    public final float refreshtime = 0.5f;
    /**
     * Accumulates frame time; once it passes refreshtime the score is recomputed and refreshtime
     * is subtracted, keeping the remainder.
     */
    public float acc = 0;
    public boolean shaked = false;
    private final ModelBatch modelBatch;
    private final OrthographicCamera orthoCam;
    
    private final btDefaultCollisionConfiguration collisionConfig;
    private final btCollisionDispatcher dispatcher;
    private final btDbvtBroadphase broadphase;
    private final btSequentialImpulseConstraintSolver constraintSolver;
    private final btDiscreteDynamicsWorld dynamicsWorld;
    private final MyContactListener contactListener;
    private final DebugDrawer debugDrawer;

    private final Environment environment;
    private final DirectionalShadowLight shadowLight;
    private final ModelBatch shadowBatch;
    private final OrthographicCamera cam;
    private final CameraInputController camController;

	private final Material material;
    private final Model model;

    /**
     * Keyed "ground" and "dice"; "dice" is only registered in doneLoading, so addDice must not run
     * before then.
     */
    private final ArrayMap<String, GameObject.Constructor> constructors;
    /**
     * Index 0 is always the ground body; the score loop skips it and the minus button never
     * removes it.
     */
    private final Array<GameObject> instances;
    
    private boolean loading;

    public RollScreen(Dice3D game) {
        super(game);
        modelBatch = game.getModelBatch();
        orthoCam = new OrthographicCamera(720, 1280);
        orthoCam.setToOrtho(true);
        collisionConfig = new btDefaultCollisionConfiguration();
        dispatcher = new btCollisionDispatcher(collisionConfig);
        broadphase = new btDbvtBroadphase();
        constraintSolver = new btSequentialImpulseConstraintSolver();
        dynamicsWorld = new btDiscreteDynamicsWorld(dispatcher, broadphase, constraintSolver, collisionConfig);
        dynamicsWorld.setGravity(new Vector3(0, -10f, 0));
        contactListener = new MyContactListener();
        debugDrawer = new DebugDrawer();
        dynamicsWorld.setDebugDrawer(debugDrawer);
        debugDrawer.setDebugMode(btIDebugDraw.DebugDrawModes.DBG_DrawWireframe | btIDebugDraw.DebugDrawModes.DBG_DrawNormals);
        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.6f, 0.6f, 0.6f, 1f));
        environment.add(new DirectionalLight().set(0.4f, 0.4f, 0.4f, 30f, -40, -30));
        shadowLight = new DirectionalShadowLight(1024, 1024, 60f, 60f, .1f, 50f);
        environment.add(shadowLight.set(0.8f, 0.8f, 0.8f, 30f, -40, -30));
        environment.shadowMap = shadowLight;
        shadowBatch = new ModelBatch(new DepthShaderProvider());
        
        // The 9 x 16 viewport has the same aspect ratio as 720 x 1280, so the table keeps its
        // proportions on a portrait screen.
        cam = new OrthographicCamera(9, 16);
        cam.position.set(-3f, 6f, 0f);
        cam.lookAt(0,0,0);
        cam.near = 1f;
        cam.far = 300f;
        cam.update();

        camController = new CameraInputController(cam);
        
        // The physics box walls use these as half-sizes of the interior: x spans plus or minus
        // 7.2, z plus or minus 4.6, and the lid sits at 2 * height = 2.6.
        float length = 7.2f;
        float height = 1.3f;
        float breadth = 4.6f;
        float wallwidth = 10;
        ModelBuilder mb = new ModelBuilder();
        mb.begin();
        Node node = mb.node();
        node.id = "ground";
        node.translation.set(0, 0, 0);
        // The visible ground quad lies at y = 0 and spans x from -9 to 9 and z from -4.5 to 4.5;
        // it is independent of the collision shape.
        float top = 9f;
        float bot = -9f;
        float side = 4.5f;
        MeshPartBuilder.VertexInfo v1 = new MeshPartBuilder.VertexInfo() //
        		.setPos(bot, 0f, -side) //
        		.setNor(0, 1, 0) //
        		.setCol(null) //
        		.setUV(0, 0);
        MeshPartBuilder.VertexInfo v2 = new MeshPartBuilder.VertexInfo() //
        		.setPos(bot, 0f, side) //
        		.setNor(0, 1, 0) //
        		.setCol(null) //
        		.setUV(1, 0);
        MeshPartBuilder.VertexInfo v3 = new MeshPartBuilder.VertexInfo() //
        		.setPos(top, 0f, side) //
        		.setNor(0, 1, 0) //
        		.setCol(null) //
        		.setUV(1, 1);
        MeshPartBuilder.VertexInfo v4 = new MeshPartBuilder.VertexInfo() //
        		.setPos(top, 0f, -side) //
        		.setNor(0, 1, 0) //
        		.setCol(null) //
        		.setUV(0, 1);
        
        Texture texture = new Texture("models/background.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The model now owns the texture, so disposing model also disposes it.
        mb.manage(texture);
		material = new Material(TextureAttribute.createDiffuse(texture), new BlendingAttribute(1.0f));
        MeshPartBuilder mpb = mb.part("ground", GL30.GL_TRIANGLES,
        		VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates, material);
        mpb.rect(v1, v2, v3, v4);
        model = mb.end();
        // Floor, four side walls and a lid enclosing the dice
        btCompoundShape groundShape = new btCompoundShape();
        // The box is 10 half-units tall and centred at y = -10, so its top face is y = 0, level
        // with the visible quad.
        groundShape.addChildShape(new Matrix4().setToTranslation(0, -wallwidth, 0), new btBoxShape(new Vector3(2*wallwidth + length, wallwidth, 2*wallwidth+ breadth)));
        // Rotating 90 degrees about x maps local (x, y, z) to (x, -z, y), so the offset (0, -14.6,
        // -1.3) lands at world (0, 1.3, -14.6). The box is 10 deep and 1.3 half-high there, so its
        // inner face is at z = -4.6 and it spans y from 0 to 2.6.
        groundShape.addChildShape(new Matrix4().setToRotation(new Vector3(1,0,0),90).translate(0,-breadth-wallwidth,-height), new btBoxShape(new Vector3(2*wallwidth + length, wallwidth, height)));
        groundShape.addChildShape(new Matrix4().setToRotation(new Vector3(1,0,0),-90).translate(0,-breadth-wallwidth,height), new btBoxShape(new Vector3(2*wallwidth + length, wallwidth, height)));
        // Rotating about z maps local (x, y, z) to (-y, x, z), so this wall's centre is at x =
        // 17.2 and its inner face at x = length = 7.2; the next line mirrors it to x = -7.2.
        groundShape.addChildShape(new Matrix4().setToRotation(new Vector3(0,0,1),90).translate(height,-length-wallwidth,0), new btBoxShape(new Vector3(height, wallwidth, 2*wallwidth + breadth)));
        groundShape.addChildShape(new Matrix4().setToRotation(new Vector3(0,0,1),-90).translate(-height,-length-wallwidth,0), new btBoxShape(new Vector3(height, wallwidth, 2*wallwidth + breadth)));
        // The lid's centre is at 12.6 with half-height 10, so its underside is at 2.6, closing the
        // box.
        groundShape.addChildShape(new Matrix4().setToTranslation(0, 2*height+wallwidth ,0 ), new btBoxShape(new Vector3(2*wallwidth + length, wallwidth, 2*wallwidth + breadth)));

        constructors = new ArrayMap<>(String.class, GameObject.Constructor.class);
        constructors.put("ground", new GameObject.Constructor(model, "ground", groundShape, 0f));

        instances = new Array<GameObject>();
        GameObject object = constructors.get("ground").construct();
        instances.add(object);
        // The 0.2 shift moves the whole enclosure so its x centre matches the middle spawn cell
        // used by addDice.
        object.body.setWorldTransform(new Matrix4().setToTranslation(0.2f, 0, 0));
        dynamicsWorld.addRigidBody(object.body);
        object.body.setFriction(50);
        
        game.loadFont("Assassin.ttf","JosefinSansBold.ttf",110);
        // Loads synchronously because the skin parameters below need the font object itself before
        // the skin is queued.
        game.getAssetManager().finishLoading();
        SkinLoader.SkinParameter skinParams = new SkinLoader.SkinParameter("Skin/uiskin.atlas",new ObjectMap<String, Object>());
        // Resources in the parameter are added to the skin before its JSON is parsed, so the JSON
        // can refer to the font as "arial".
        skinParams.resources.put("arial",game.getAssetManager().get("Assassin.ttf",BitmapFont.class));
        
        game.getAssetManager().load("Sounds/jingling.mp3", Sound.class);
        game.getAssetManager().load("models/background.png", Texture.class);
        game.getAssetManager().load("Images/images.atlas", TextureAtlas.class);
        game.getAssetManager().load("Skin/uiskin.json", Skin.class,skinParams);
        game.getAssetManager().load("Dice_LowPoly_FBX/Dice_LowPoly_FBX.g3dj", Model.class);

        // From here render polls the queued assets each frame and draws nothing of the scene until
        // doneLoading clears this flag.
        loading = true;

    }
    
    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);
 
        // update returns true once the queue is empty; doneLoading then sets loading to false, so
        // it runs only once.
        if (loading && game.getAssetManager().update())
            doneLoading();

        if (!loading){
	        camController.update();
	        // Capping the step at 1/30 s stops a long frame, such as the first one after loading,
	        // from making bodies jump through walls.
	        final float delta = Math.min(1f / 30f, Gdx.graphics.getDeltaTime());
	
	        if(shaked){
	            for (final GameObject obj : instances)
	            {
                    // Each axis is clamped to plus or minus 15 and then scaled by 150. For
                    // example, xx = 20 gives 2250, and yy = -3 gives -450 along z.
                    obj.body.applyCentralForce(new Vector3(xx > 0 ? Math.min(xx, 15) : Math.max(xx, -15),0,yy > 0 ? Math.min(yy, 15) : Math.max(yy, -15)).scl(150));
	            }
	            // The flag is cleared so each shake event pushes the dice for only one frame.
	            shaked = false;
	        }
	        
        	// Runs up to 5 fixed substeps of 1/60 s to cover delta; at the cap of 1/30 s that is
        	// two substeps.
        	dynamicsWorld.stepSimulation(delta, 5, 1f / 60f);

            camController.update();
            acc += deltaTime;
            if (acc > refreshtime) {
                // Sum the upward-facing values of all dice, skipping the ground
                int num = 0;
                for (final GameObject instance : instances) {
                    // Compares by identity with the ground body, which only works while the ground
                    // stays at index 0.
                    if (instance != instances.get(0)) {
                        instance.motionState.getWorldTransform(tmp);
                        tmp1.set(0, 1, 0);
                        tmp2.set(1, 0, 0);
                        tmp3.set(0, 0, 1);
                        // Rotating the die's local axes into world space shows, through their y
                        // components, which local axis points most nearly up or down.
                        tmp1.rot(tmp);
                        tmp2.rot(tmp);
                        tmp3.rot(tmp);
                        // The most vertical axis picks the face: local y gives 6 up or 1 down, x
                        // gives 2 or 5, z gives 4 or 3. A 90-degree turn about x sends local z to
                        // (0, -1, 0), so tmp3.y = -1 wins and adds 3.
                        if(Math.abs(tmp1.y)>=Math.abs(tmp2.y)){
                            if(Math.abs(tmp3.y)>=Math.abs(tmp1.y)){
                                if(tmp3.y>0){
                                    num+=4;
                                }
                                else
                                    num+=3;
                            }
                            else if(tmp1.y>0)
                                    num+=6;
                                else
                                    num+=1;
                        }
                        else if(Math.abs(tmp3.y)>=Math.abs(tmp2.y)){
                            if(tmp3.y>0){
                                    num+=4;
                                }
                                else
                                    num+=3;
                        }
                        else if(tmp2.y>0)
                                num+=2;
                            else
                                num+=5;
                    }
                }
                scoreLabel.setText(String.valueOf(num));
                acc -= refreshtime;
            }
            // The depth pass must fill the shadow map before the main pass, because the main pass
            // reads it through environment.shadowMap.
            shadowLight.begin(Vector3.Zero, cam.direction);
            shadowBatch.begin(shadowLight.getCamera());
            shadowBatch.render(instances);
            shadowBatch.end();
            shadowLight.end();
            Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            
            modelBatch.begin(cam);
            modelBatch.render(instances, environment);
            modelBatch.end();
                  
	        // The stage is drawn after the 3D scene, so the buttons and score overlay it.
	        stage.act();
	        stage.draw();
        }
    }
    
    private void doneLoading() {
    	
	    diceModel = game.getAssetManager().get("Dice_LowPoly_FBX/Dice_LowPoly_FBX.g3dj", Model.class);
	    // Each die collides as a cube 1.5 units on a side with mass 1.
	    constructors.put("dice", new GameObject.Constructor(diceModel, "dice", new btBoxShape(new Vector3(0.75f, 0.75f,0.75f)), 1f));
	    addDice();
	    addDice();
	    
		jinglingsound = game.getAssetManager().get("Sounds/jingling.mp3",Sound.class);
		// Starting the loop and pausing it at once lets shake simply resume and pause it.
		jinglingsound.loop();
		jinglingsound.pause();
		
		backTexture = game.getAssetManager().get("models/background.png",Texture.class);
		
	    TextureAtlas atlas = game.getAssetManager().get("Images/images.atlas", TextureAtlas.class);
	    //NOTE: Adding assets to the skin is a manual process and you have to do before using it 
	    Skin skin = game.getAssetManager().get("Skin/uiskin.json");
	    // The skin drawables used below come from this atlas, so its regions must be added before
	    // the Images are built.
	    skin.addRegions(atlas); 
	     
	    BitmapFont font = game.getAssetManager().get("Assassin.ttf");
	    font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
	
	      
	    skin.add("arial",font); 
	     
	    // Removes anything already on the stage before the layout below is built.
	    stage.clear();
	
		Table table = new Table();
		stage.addActor(table);
		table.setFillParent(true);
		
		Image subtractButton = new Image(skin.getDrawable("btn_minos"));
		subtractButton.addListener(new ClickListener() {
			
		    @Override
		    public void clicked(InputEvent event, float x, float y) {
                // Requires more than the ground plus one die, so at least one die always remains.
                if (instances.size > 2) {
                    GameObject obj = instances.removeIndex(instances.size - 1);
                    // The body leaves the world before the object is disposed, so the simulation
                    // never steps a freed body.
                    dynamicsWorld.removeRigidBody(obj.body);
                    obj.dispose();
                }
		    }
		});

		Image plusButton = new Image(skin.getDrawable("btn_plus"));
		plusButton.addListener(new ClickListener() {
	
		    public void clicked(InputEvent event, float x, float y) {
                addDice();
		    }
		});

		scoreStack = new Stack();
		Image scoreButton = new Image(skin.getDrawable("btn_score"));
		// Shows "7" until the first score refresh half a second later.
		scoreLabel = new Label("7", skin,"scoreLabel");
		scoreLabel.setAlignment(Align.center);
		scoreStack.add(scoreButton);
		scoreStack.add(scoreLabel);
	
		// An empty cell that expands across all three columns pushes the button row to the bottom
		// of the screen.
		table.add().expand().fill().colspan(3);
		table.row();
		table.add(subtractButton).width(130).height(130).pad(20f);
		table.add(scoreStack).expandX().pad(20).height(130).fillX();
		table.add(plusButton).width(130).height(130).pad(20f);
		// Cleared last, so render and shake never touch scoreLabel or jinglingsound before they
		// exist.
		loading = false;
    }

	private void addDice()
	{
	    // The ground counts toward the limit of 10, so there are at most 9 dice.
	    if (instances.size < 10) {
            GameObject obj = constructors.get("dice").construct();
            instances.add(obj);
            dynamicsWorld.addRigidBody(obj.body);
            obj.body.setFriction(100.0f);
            // Spawn in this die's own cell of a 3 x 3 grid, 2.5 apart, 1 above the table so the
            // cube clears it, with a small random tilt of under 1 degree.
            int cell = instances.size - 2;
            // With integer division, cell 4 gives x = 1 * 2.5 - 2.3 = 0.2 and z = 1 * 2.5 - 2.5 =
            // 0, the centre of the shifted table.
            obj.body.setWorldTransform(new Matrix4().setToTranslation(cell / 3 * 2.5f - 2.3f, 1f, cell % 3 * 2.5f - 2.5f).rotate(random.nextFloat(), random.nextFloat(), random.nextFloat(), random.nextFloat()));
            // Without this, Bullet could put a resting die to sleep and later shake forces would
            // not move it.
            obj.body.setActivationState(Collision.DISABLE_DEACTIVATION);
	    }
	}

	public void resize (int width, int height) {
		super.resize(width, height);
		// Keeps the y-down orthographic camera matched to the new window size in pixels.
		orthoCam.setToOrtho(true, width, height);
	}

	@Override
	public void show() {
		super.show();

        InputMultiplexer multiplexer = new InputMultiplexer();
        // The stage is asked first, so a touch on a button goes to the UI, and only touches it
        // does not handle reach the processor below.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(new InputProcessor() {

            int lastx;
            int lasty;

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return true;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                for (final GameObject obj : instances)
                {
                    // Each torque component is a random value in [-0.5, 0.5) scaled by 100, so
                    // between -50 and 50 about each axis.
                    obj.body.applyTorqueImpulse(new Vector3(random.nextFloat()-0.5f, random.nextFloat()-0.5f, random.nextFloat()-0.5f).scl(100));
                }

                // Returning true marks the touch as handled, so nothing later in the chain sees
                // it.
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return true;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        });
		Gdx.input.setInputProcessor(multiplexer);
	}
	
	@Override
	public void pause() {
	
	}

	@Override
	public void resume() {
	
	}

	@Override
	public void dispose() {
        // Game objects go first and the world is disposed before the solver, broadphase,
        // dispatcher and configuration it was built from.
        for (final GameObject obj : instances)
            obj.dispose();
        instances.clear();

        for (final GameObject.Constructor ctor : constructors.values())
            ctor.dispose();
        constructors.clear();

        dynamicsWorld.dispose();

        constraintSolver.dispose();
        broadphase.dispose();
        dispatcher.dispose();
        collisionConfig.dispose();

        contactListener.dispose();
        debugDrawer.dispose();
        shadowBatch.dispose();
        shadowLight.dispose();

        model.dispose();
        super.dispose();
	}
	
	@Override
	public void shake(float x, float y){
		// The sound only exists after doneLoading, so shakes during loading are ignored.
		if (!loading) {
			// The device axes are swapped relative to the table's axes
			this.xx = y;
			this.yy = x;
			shaked = true;
			if (!isjingling) {
				jinglingsound.resume();
				isjingling = true;
			}
		}
	}
	
	@Override
	public void stopShake(){
		if (!loading) {
			// Pausing rather than stopping keeps the looping sound ready for the next shake to
			// resume.
			jinglingsound.pause();
			isjingling = false;
		}
	}

}
