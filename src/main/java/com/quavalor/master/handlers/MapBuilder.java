/*
 * Turns each loaded Tiled map into Box2D bodies and drawable polygons, and stacks the maps
 * vertically by the public height offset. prepareRegions reads the walls layer and smooths and
 * scales each polygon into a textured region and a looping static chain body. It then adds sensor
 * boxes, rock polygons and feed circles from their own layers. draw paints the wall regions and
 * rocks with a PolygonSpriteBatch, while render paints feeds with a SpriteBatch and then destroys
 * queued and surplus bodies. removeMap trims old walls into a removal queue that render empties,
 * so every body sits both in a list here and in the World.
 */
package com.quavalor.master.handlers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;
import com.quavalor.master.Game;
import com.quavalor.master.entities.Wall;
import com.quavalor.master.handlers.simplify.ResolverRadialChaikin;

public class MapBuilder {

    /**
     * Textured wall polygons in absolute pixel space, oldest first; removeMap keeps only the
     * newest six.
     */
    private Array<PolygonRegion> regions;
    /**
     * Reused for every wall chain body; prepareLines sets each field it relies on before each use.
     */
    private BodyDef lineDef;
    private FixtureDef lineFixture;
    /*
        Counting maps that should been rendered soon
     */
    public int mapCount;
    /*
        Shift height of each new map
     */
    public float height= 0;
    /**
     * Field initialisers run before the constructor body, so this wall's texture is ready when
     * wallTexture is built.
     */
    public Wall wall = Game.walls.get(0);
    private World world;
    private TextureRegion wallTexture;
    /**
     * Feed bodies; render draws them and keeps at most the newest fifty.
     */
    public Array<Body> feeds;
    /**
     * Feeds waiting to be destroyed; render removes each one from feeds, destroys it and clears
     * this list.
     */
    public Array<Body> removingFeeds;
    public Array<Body> lines;
    /**
     * Wall chains taken out of lines by removeMap; they stay in the world until render destroys
     * them and empties this list.
     */
    public Array<Body> removingLines;
    /**
     * Sensor bodies; render keeps the newest ten, and rocks keeps the newest twenty, each rock
     * holding its render region as user data.
     */
    public Array<Body> sensors;
    public Array<Body> rocks;
    /**
     * Scratch holder that render sets for each feed to the sprite chosen from the feed's type.
     */
    private Sprite feedSprite;
    private Sprite green,yellow,blue,red,shield,ghost,white;
    private ShaderProgram shaderOutline;

    public MapBuilder(World world) {
        mapCount = 0;
        this.world = world;
        wallTexture = new TextureRegion(wall.texture);
        regions = new Array<PolygonRegion>();
        lineDef = new BodyDef();
        lineFixture = new FixtureDef();
        feeds = new Array<Body>();
        removingFeeds = new Array<Body>();
        lines = new Array<Body>();
        removingLines = new Array<Body>();
        sensors = new Array<Body>();
        rocks = new Array<Body>();
        green = new Sprite(Game.textureAtlas.findRegion("green"));
        yellow = new Sprite(Game.textureAtlas.findRegion("yellow"));
        blue = new Sprite(Game.textureAtlas.findRegion("blue"));
        red = new Sprite(Game.textureAtlas.findRegion("red"));
        shield = new Sprite(Game.textureAtlas.findRegion("shield"));
        ghost = new Sprite(Game.textureAtlas.findRegion("ghost"));
        //white circle
        Pixmap px = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        px.setColor(Color.valueOf("ffffff"));
        px.fillCircle(32, 32, 32);
        white = new Sprite(new Texture(px));
        // The Texture keeps its own copy of the pixels, so the pixmap can be freed at once; the
        // texture itself is freed in dispose.
        px.dispose();
    }

    /*
        build region for new maps in open world
     */
    public void prepareRegions(TiledMap tileMap) {
        // A missing walls layer makes get return null, and no catch guards this loop, so the map
        // must have that layer.
        for (MapObject object : tileMap.getLayers().get("walls").getObjects()) {
            if (object instanceof PolygonMapObject) {
                Polygon poly = ((PolygonMapObject) object).getPolygon();
                // Transformed vertices include the polygon's position, so the points are absolute
                // map coordinates as flat x,y pairs.
                float[] vertices = poly.getTransformedVertices();
                Array<Vector2> output = new Array<Vector2>(true, 1000, Vector2.class);
                Array<Vector2> input = new Array<Vector2>(true, 1000, Vector2.class);
                //vector array for smoothing polygon
                int i;
                // Pairs the flat array into points: for vertices [0,0, 10,0, 10,10] this builds
                // three Vector2s.
                for (i = 0; i < vertices.length / 2; i++) {
                    Vector2 v = new Vector2();
                    v.x = vertices[i * 2 ];
                    v.y = vertices[i * 2 + 1];
                    input.add(v);
                }
                /*
                    move/scale all vertices of maps
                 */
                simplify.simplifyTolerance = 5;
                // Smoothing runs before scaling and shifting, so the tolerance of 5 acts on raw
                // map coordinates; output, not input, feeds both the region and the chain.
                simplify.resolve(input, output);
                float[] polyverts = new float[output.size * 2];
                int j = 0;
                // Scales and shifts each point in place, so output and polyverts agree; with
                // mapScale 2 and height 800 the point (10, 20) becomes (20, 840).
                for (i = 0; i < output.size; i++) {
                    //static map scale that depends of obstacle size
                    output.get(i).x = output.get(i).x * Game.mapScale;
                    //static + dynamic height
                    output.get(i).y = output.get(i).y * Game.mapScale + height;
                    polyverts[j] = output.get(i).x;
                    polyverts[j + 1] = output.get(i).y;
                    j += 2;
                }
                // Gets pixel-space points; prepareLines divides by PPM itself and keeps this same
                // list as the body's user data.
                prepareLines(output);
                // Ear clipping splits the polygon into triangles as index triples into polyverts,
                // which PolygonRegion needs to draw a filled shape.
                ShortArray triangles = new EarClippingTriangulator().computeTriangles(polyverts);
                // The vertices are already in world pixels, so draw can place this region at (0,
                // 0) with no further offset.
                PolygonRegion region = new PolygonRegion(wallTexture, polyverts, triangles.toArray());
                regions.add(region);
            }

        }
        // Tag from 100 to 10099, appended to sensor and rock fixture data so objects from
        // different maps get distinct labels unless two maps draw the same number.
        int mapUniq = (int)(Math.random() * 10000) + 100;
        // All three loaders read the current height, so it must not change until they return.
        loadSensors(tileMap, mapUniq);
        loadRocks(tileMap, mapUniq);
        prepareFeeds(tileMap);
    }

    /**
     * One static chain body per wall polygon, converted from pixels to metres. createLoop closes
     * the chain with an edge from the last vertex back to the first.
     */
    private void prepareLines(Array<Vector2> points) {
        // Divides each pixel point by PPM to get metres; with PPM 100 the point (250, 840) becomes
        // (2.5, 8.4).
        Vector2[] vertices = new Vector2[points.size];
        for (int i = 0; i < points.size; i++) {
            vertices[i] = new Vector2(points.get(i).x / Variables.PPM, points.get(i).y / Variables.PPM);
        }
        ChainShape chain = new ChainShape();
        // Box2D needs at least three points for a loop.
        chain.createLoop(vertices);
        lineFixture.density = 0.8f;
        lineFixture.friction = 0.8f;
        lineFixture.restitution = 0.1f;
        lineFixture.filter.categoryBits = Variables.BIT_LINES;
        // A positive group index makes wall fixtures always collide with each other; maskBits
        // keeps its default of every category.
        lineFixture.filter.groupIndex = Variables.BIT_LINES;
        lineFixture.shape = chain;
        lineFixture.isSensor = false;
        lineDef.type = BodyDef.BodyType.StaticBody;
        // The body stays at the origin because the chain vertices are already absolute.
        Body b = world.createBody(lineDef);
        b.createFixture(lineFixture).setUserData("lines");
        // Box2D copies the shape into the fixture, so the chain can be freed right after.
        chain.dispose();
        // The body keeps the scaled pixel points, not the metre copy.
        b.setUserData(points);
        lines.add(b);
    }

    private void prepareFeeds(TiledMap tileMap) {
        // A missing feeds layer throws NullPointerException from the loop header, and the catch
        // leaves the map without feeds; any other null inside the loop also lands here and stops
        // the remaining feeds.
        try {
            BodyDef def = new BodyDef();
            FixtureDef defaultFixture = new FixtureDef();
            for (MapObject object : tileMap.getLayers().get("feeds").getObjects()) {
                if (object instanceof EllipseMapObject) {
                    Ellipse ellipse = ((EllipseMapObject) object).getEllipse();
                    // The ellipse's x and y become the circle centre and half its width the
                    // radius; its height is ignored.
                    Circle circle = new CircleMapObject(ellipse.x, ellipse.y, ellipse.width / 2f).getCircle();
                    CircleShape shape = new CircleShape();
                    shape.setRadius(circle.radius / Variables.PPM * Game.mapScale);
                    def.type = BodyDef.BodyType.StaticBody;
                    def.position.x = circle.x / Variables.PPM * Game.mapScale;
                    // height is in unscaled pixels, so it is only divided by PPM, matching the y
                    // shift given to walls.
                    def.position.y = circle.y / Variables.PPM * Game.mapScale + height / Variables.PPM;
                    defaultFixture.density = 0.5f;
                    defaultFixture.friction = 0.5f;
                    defaultFixture.restitution = 0.5f;
                    defaultFixture.filter.categoryBits = Variables.BIT_FEEDS;
                    defaultFixture.filter.maskBits = Variables.BIT_PLAYER;
                    defaultFixture.shape = shape;
                    defaultFixture.isSensor = true;
                    Body b = world.createBody(def);
                    // First fixture: a sensor that reports contacts only with the player, tagged
                    // with the object's type property, which render reads to pick a sprite.
                    b.createFixture(defaultFixture).setUserData(object.getProperties().get("type"));
                    // The second fixture uses the same circle with density 1 and the default
                    // filter, so it is solid.
                    b.createFixture(shape, 1);
                    shape.dispose();
                    // User data is the radius in map pixels before mapScale.
                    b.setUserData(circle.radius);
                    feeds.add(b);
                }
            }
        } catch(NullPointerException e) {
            System.out.println("Feed not found");
        }
    }
    /*
        rocks include both: a collision model and a render model
     */
    private void loadRocks(TiledMap tileMap, int mapUniq) {
        // No catch here: a map without a rocks layer throws out of prepareRegions.
        for(MapObject object : tileMap.getLayers().get("rocks").getObjects()) {
            if(object instanceof PolygonMapObject) {
                /*
                    static collision model
                 */
                BodyDef def = new BodyDef();
                FixtureDef defaultFixture = new FixtureDef();
                Polygon poly = ((PolygonMapObject) object).getPolygon();
                PolygonShape shape = new PolygonShape();
                // Collision vertices are in metres relative to the body origin; Box2D's
                // PolygonShape accepts 3 to 8 of them.
                float[] vertices = poly.getTransformedVertices();
                float[] worldVertices = new float[vertices.length];
                for (int i = 0; i < vertices.length; i++) {
                    worldVertices[i] = (vertices[i] / Variables.PPM * Game.mapScale);
                }
                def.type = BodyDef.BodyType.StaticBody;
                // Only the vertical map offset goes into the body position, so x stays at zero and
                // the vertices carry the rest.
                def.position.set(def.position.x, def.position.y + height / Variables.PPM);
                shape.set(worldVertices);
                defaultFixture.density = 0.5f;
                defaultFixture.friction = 1.0f;
                defaultFixture.restitution = 0.8f;
                defaultFixture.isSensor = false;
                defaultFixture.filter.categoryBits = Variables.BIT_ROCKS;
                defaultFixture.filter.maskBits = Variables.BIT_LINES | Variables.BIT_PLAYER | Variables.BIT_SENSORS;
                defaultFixture.shape = shape;
                Body b = world.createBody(def);
                // Fixture data is the type property plus the map tag: a type of "stone" with tag
                // 5100 gives "stone-5100", and draw compares this to Game.dynamicRock.
                b.createFixture(defaultFixture).setUserData(object.getProperties().get("type") + "-" +mapUniq);
                shape.dispose();
                /*
                    render model (scaled by Game.mapScale)
                 */
                float[] renderVertices = new float[vertices.length];
                for (int i = 0; i < vertices.length; i++) {
                    renderVertices[i] = vertices[i] * Game.mapScale;
                }
                ShortArray triangles = new EarClippingTriangulator().computeTriangles(renderVertices);
                PolygonRegion region = new PolygonRegion(wallTexture, renderVertices, triangles.toArray());
                // The body's user data is its drawable region, which draw casts back.
                b.setUserData(region);
                rocks.add(b);
            }
        }
    }

    private void loadSensors(TiledMap tileMap, int mapUniq) {

        try{
                BodyDef def = new BodyDef();
                FixtureDef defaultFixture = new FixtureDef();
                for (MapObject object : tileMap.getLayers().get("sensors").getObjects()) {
                    if (object instanceof RectangleMapObject) {
                        PolygonShape shape = new PolygonShape();
                        Rectangle rect = ((RectangleMapObject) object).getRectangle();
                        // Box2D boxes are centred on the body, so the position is the rectangle
                        // centre: x 100, width 40, mapScale 1 and PPM 100 give 1.2 metres.
                        def.position.x = ((rect.x + rect.width / 2) / Variables.PPM) * Game.mapScale;
                        def.position.y = ((rect.y + rect.height / 2) / Variables.PPM) * Game.mapScale + height / Variables.PPM;
                        def.type = BodyDef.BodyType.StaticBody;
                        // setAsBox takes half extents, hence the halved width and height.
                        shape.setAsBox((rect.width / 2) / Variables.PPM * Game.mapScale, (rect.height / 2) / Variables.PPM * Game.mapScale);
                        defaultFixture.density = 0.8f;
                        defaultFixture.friction = 0.8f;
                        defaultFixture.restitution = 0.1f;
                        defaultFixture.filter.categoryBits = Variables.BIT_SENSORS;
                        // Sensors report contacts only with the player and do not push back.
                        defaultFixture.filter.maskBits = Variables.BIT_PLAYER;
                        defaultFixture.isSensor = true;
                        defaultFixture.shape = shape;
                        Body b = world.createBody(def);
                        // Fixture data is the type property with the map tag suffix, as for rocks.
                        b.createFixture(defaultFixture).setUserData(object.getProperties().get("type") + "-" + mapUniq);
                        shape.dispose();
                        // User data holds the unscaled rectangle size in map pixels.
                        b.setUserData(new Vector2(rect.width, rect.height));
                        sensors.add(b);
                    }
                }
        } catch(NullPointerException e) {
            System.out.println("Sensors not found");
        }
    }

    /*
        clearing old wall regions and queueing old lines for removal
     */
    public void removeMap() {
        // Removes indices size-7 down to 0, keeping the newest six regions: with 10 regions,
        // indices 3 to 0 go and 6 remain; with six or fewer nothing happens.
        for (int i = regions.size - 7; i >= 0; i--) {
            regions.removeIndex(i);
        }
        // Same trim for wall chains, but the bodies move to removingLines because they stay in the
        // world until render destroys them.
        for (int i = lines.size - 7; i >= 0; i--) {
            removingLines.add(lines.get(i));
            lines.removeIndex(i);
        }
    }

    public void draw(PolygonSpriteBatch sb) {
        // Wall regions hold absolute pixel vertices, so each is drawn at (0, 0), unscaled and
        // unrotated.
        for (int i = 0; i < regions.size; i++) {
            PolygonRegion reg = regions.get(i);
            sb.draw(reg, 0, 0, reg.getRegion().getRegionX(), reg.getRegion().getRegionY(),
                    reg.getRegion().getRegionWidth(), reg.getRegion().getRegionHeight(), 1, 1, 0);
        }
        for(int i = 0; i < rocks.size; i++) {
            Body b = rocks.get(i);
            // rocks marked as dynamic start to move
            if(b.getFixtureList().first().getUserData().equals(Game.dynamicRock)) {
                b.setType(BodyDef.BodyType.DynamicBody);
            }
            PolygonRegion region = (PolygonRegion)b.getUserData();
            float width = region.getRegion().getRegionWidth();
            float height = region.getRegion().getRegionHeight();
            // Body position in metres times PPM gives pixels, and the Box2D angle in radians
            // becomes degrees, so the image turns with the rock.
            sb.draw(region, b.getPosition().x * Variables.PPM, b.getPosition().y * Variables.PPM,
                    region.getRegion().getRegionX(), region.getRegion().getRegionY(),
                    width, height, 1, 1, b.getAngle() * MathUtils.radiansToDegrees);
        }
    }

    public void render(SpriteBatch sb, BoundedCamera cam) {
        for(int i = 0; i < feeds.size; i++) {
            Body b = feeds.get(i);
            // The first fixture is the tagged sensor from prepareFeeds; any type not listed falls
            // back to the blue sprite.
            switch ((String) b.getFixtureList().first().getUserData()) {
                case "fast":
                    feedSprite = green;
                    break;
                case "slow":
                    feedSprite = yellow;
                    break;
                case "big":
                    feedSprite = red;
                    break;
                case "small":
                    feedSprite = blue;
                    break;
                case "shield":
                    feedSprite = shield;
                    break;
                case "ghost":
                    feedSprite = ghost;
                    break;
                case "white":
                    feedSprite = white;
                    break;
                default:
                    feedSprite = blue;
            }
            // Radius in metres from the sensor shape; with PPM 100 and radius 0.1 the sprite is a
            // 20 pixel square whose corner sits 10 pixels left of and below the centre.
            float radius = b.getFixtureList().first().getShape().getRadius();
            sb.draw(feedSprite, (b.getPosition().x * Variables.PPM - Variables.PPM * radius), (b.getPosition().y * Variables.PPM - Variables.PPM * radius),
                    Variables.PPM * radius * 2, Variables.PPM * radius * 2);
        }
        // Queued feeds were drawn once more above, and are now removed from feeds and destroyed.
        for(int i = 0; i < removingFeeds.size; i++) {
            Body b = removingFeeds.get(i);
            feeds.removeValue(b, true);
            world.destroyBody(b);
        }
        removingFeeds.clear();
        // Keeps the newest ten sensors by destroying from index size-11 down to 0; with 13
        // sensors, indices 2 to 0 go.
        for(int i = sensors.size - 11; i >= 0; i--) {
            world.destroyBody(sensors.get(i));
            sensors.removeIndex(i);
        }
        // Rocks keep the newest twenty, and feeds below the newest fifty, by the same countdown.
        for(int i = rocks.size - 21; i >= 0; i--) {
            world.destroyBody(rocks.get(i));
            rocks.removeIndex(i);
        }
        for(int i = feeds.size - 51; i >= 0; i--) {
            world.destroyBody(feeds.get(i));
            feeds.removeIndex(i);
        }
        // Destroys the wall chains queued by removeMap, then clears the queue so none is destroyed
        // twice.
        for(int i = 0; i < removingLines.size; i++) {
            world.destroyBody(removingLines.get(i));
        }
        removingLines.clear();
    }

    /**
     * Empties the lists and frees the white feed texture; the bodies stay in the world.
     */
    public void dispose() {
        // Only the texture built from the pixmap is freed here; the other sprites use regions from
        // Game.textureAtlas.
        white.getTexture().dispose();
        feeds.clear();
        removingFeeds.clear();
        lines.clear();
        removingLines.clear();
        sensors.clear();
        rocks.clear();
        regions.clear();
    }

    /**
     * Initialised with the other fields before the constructor body runs, even though it is
     * declared last; prepareRegions sets its tolerance on each call.
     */
    private ResolverRadialChaikin simplify = new ResolverRadialChaikin();
}
