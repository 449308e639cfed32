/*
 * Draws the game scene with OpenGL through the client's draw callbacks and then lays the
 * software-drawn interface over it. The code relies on a frame order of beginFrame, drawScene, the
 * tile and model draw calls, postDrawScene and draw(int). The middle calls turn tiles and models
 * into cached vertex buffers and queue them as commands. postDrawScene renders the opaque queue
 * and then the sorted transparent queue, and draw(int) uploads the interface pixels, checks for GL
 * errors and swaps buffers. Meshes are cached by object identity in one map shared by all draw
 * paths, and a replaced mesh's buffer is freed only once no queued command still refers to it.
 */
package com.velvitro.hd;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.Model;
import net.runelite.api.Projection;
import net.runelite.api.Renderable;
import net.runelite.api.Scene;
import net.runelite.api.SceneTileModel;
import net.runelite.api.SceneTilePaint;
import net.runelite.api.TextureProvider;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.rlawt.AWTContext;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL46C;
import org.lwjgl.opengl.GLCapabilities;

/** OpenGL 4.6 renderer for the classic scene. Game textures occupy the first layers of a 128x128 texture array,
 * followed by four HSL palette layers starting at layer 678; texture ids of 2048 and above select the HSL lookup. */
public final class BasicGpuRenderer implements DrawCallbacks, AutoCloseable {
    /**
     * Floats per vertex: position xyz, colour rgba, then u, v and texture layer. This matches the
     * attribute offsets of 0, 12 and 28 bytes in bindMesh, with a 40-byte stride.
     */
    private static final int STRIDE = 10;
    /**
     * One uploaded vertex buffer. The opaque vertices come first, then the transparent ones:
     * opaqueCount marks the split and count is the total vertex count. lastFrame drives eviction,
     * and version is compared by identity to decide whether a model must be rebuilt.
     */
    private static final class Mesh {
        int vbo, count, opaqueCount, lastFrame; Object version;
    }
    /**
     * One queued draw of a mesh at a world position and rotation. distance holds the squared
     * distance to the camera, used only to order the transparent pass.
     */
    private static final class Command {
        Mesh mesh; int orientation, x, y, z; double distance;
        Command(Mesh mesh, int orientation, int x, int y, int z, double distance) {
            this.mesh = mesh; this.orientation = orientation; this.x = x; this.y = y; this.z = z; this.distance = distance;
        }
    }
    /**
     * Growable float buffer of interleaved vertices that are STRIDE floats each.
     */
    private static final class Vertices {
        float[] values = new float[1024]; int size;
        void add(float x,float y,float z,int colour,float alpha,float u,float v,int texture){
            // Doubling is enough here, because the array never holds fewer than STRIDE floats and
            // each call adds exactly STRIDE.
            if(size + STRIDE > values.length) values = Arrays.copyOf(values,values.length * 2);
            values[size++]=x; values[size++]=y; values[size++]=z;
            // For HSL textures (id 2048 and up) the raw shade goes into red unchanged, because the
            // fragment shader reads it back with int(c.r). Otherwise each byte of the RGB colour
            // becomes a 0..1 channel.
            values[size++]=texture >= 2048 ? colour : ((colour >> 16) & 0xff) / 255f;
            values[size++]=((colour >> 8) & 0xff) / 255f;
            values[size++]=(colour & 0xff) / 255f; values[size++]=alpha; values[size++]=u; values[size++]=v; values[size++]=texture;
        }
        void append(Vertices other){
            // Grows to at least the combined size, so one copy always fits even when doubling
            // alone would fall short.
            if(size + other.size > values.length) values = Arrays.copyOf(values,Math.max(values.length * 2,size + other.size));
            System.arraycopy(other.values,0,values,size,other.size); size += other.size;
        }
    }
    private final Client client;
    private final int[] palette;
    /**
     * Keyed by identity: tile paints, tile models and Model objects each map to their own uploaded
     * mesh.
     */
    private final IdentityHashMap<Object,Mesh> meshes = new IdentityHashMap<>();
    private final ArrayList<Command> opaque = new ArrayList<>(), alpha = new ArrayList<>();
    private AWTContext context;
    private int program, uiProgram, vao, streamVbo, textureArray, uiTexture, uiVao;
    private int uiWidth, uiHeight, frame;
    private IntBuffer uiUpload;
    private Scene scene;
    private boolean closed, world, glReady;
    private double cameraX, cameraY, cameraZ, pitch, yaw;
    public long triangles;
    /**
     * If any step fails, close() releases whatever was created and the error is rethrown. glReady
     * is set as soon as capabilities exist, so that close() knows GL calls are allowed even when
     * the version check then fails.
     */
    public BasicGpuRenderer(Client client, int[] palette) throws Exception {
        this.client = client; this.palette = palette;
        try {
            AWTContext.loadNatives(); context = new AWTContext(client.getCanvas());
            context.configurePixelFormat(0, 24, 0); context.createGLContext(); context.makeCurrent();
            GLCapabilities capabilities = GL.createCapabilities();
            glReady = true;
            if (!capabilities.OpenGL46) throw new IllegalStateException("The classic GPU renderer requires OpenGL 4.6; original graphics remain available");
            // A swap interval of 0 turns off waiting for vertical sync.
            context.setSwapInterval(0);
            // The vertex shader turns each model by its orientation about the vertical axis, moves
            // it by origin minus camera, applies yaw and then pitch, and projects with the
            // client's zoom. Near and far are fixed at 50 and 30000, the same bounds the cull test
            // in draw uses, so the two must change together.
            program = link(
            "#version 460 core\n"
            + "layout(location=0)in vec3 pos;layout(location=1)in vec4 colour;layout(location=2)in vec3 tex;"
            + "uniform vec3 origin;uniform vec2 rotation;uniform vec3 camera;uniform vec4 angles;uniform vec3 projection;"
            + "noperspective out vec4 c;out vec2 uv;out float viewDepth;flat out int layer;"
            + "void main(){vec3 p=vec3(pos.x*rotation.y+pos.z*rotation.x,pos.y,pos.z*rotation.y-pos.x*rotation.x)+origin-camera;"
            + "float xx=p.x*angles.y+p.z*angles.x;float zz=p.z*angles.y-p.x*angles.x;"
            + "float yy=p.y*angles.w-zz*angles.z;float depth=p.y*angles.z+zz*angles.w;float n=50.,f=30000.;"
            + "gl_Position=vec4(xx*projection.z*2./projection.x,-yy*projection.z*2./projection.y,"
            + "(f+n)/(f-n)*depth-2.*f*n/(f-n),depth);c=colour;viewDepth=depth;uv=tex.xy;layer=int(tex.z);}",
            "#version 460 core\n"
            + "noperspective in vec4 c;in vec2 uv;in float viewDepth;flat in int layer;"
            + "uniform sampler2DArray textures;uniform float tick;uniform bool fog;out vec4 outColour;void main(){"
            + "vec3 rgb=c.rgb;float a=c.a;if(layer>=0){bool hsl=layer>=2048;int id=hsl?layer-2048:layer;"
            + "vec2 q=uv;if(id==17||id==24||id==34||id==40||id==59)q.y+=tick/32.;vec4 t=texture(textures,vec3(q,id));"
            + "if(hsl){int shade=int(c.r);int light=min(127,int(float((shade&127)*2)*(t.r+t.g+t.b)*255./(3.*384.)));"
            + "int index=(shade&65408)|light;rgb=texelFetch(textures,ivec3(index&127,(index>>7)&127,678+(index>>14)),0).rgb;}"
            + "else{if(t.a<0.5)discard;rgb*=t.rgb;a*=t.a;}}"
            + "if(fog)rgb=mix(rgb,vec3(198.,191.,166.)/255.,clamp((viewDepth-4000.)/1000.,0.,1.));"
            + "outColour=vec4(rgb,a);}");
            // Draws one triangle that covers the whole screen with no vertex buffer: vertex ids 0,
            // 1 and 2 give points (0,0), (2,0) and (0,2), which map to clip corners (-1,-1),
            // (3,-1) and (-1,3). v is flipped because the interface pixels are stored top row
            // first.
            uiProgram = link(
            "#version 460 core\n"
            + "out vec2 uv;void main(){vec2 p=vec2((gl_VertexID<<1)&2,gl_VertexID&2);uv=vec2(p.x,1.-p.y);"
            + "gl_Position=vec4(p*2.-1.,0.,1.);}",
            "#version 460 core\n"
            + "in vec2 uv;uniform sampler2D image;out vec4 colour;void main(){colour=texture(image,uv);}");
            vao = GL46C.glGenVertexArrays(); uiVao = GL46C.glGenVertexArrays();
            streamVbo = GL46C.glGenBuffers(); uiTexture = GL46C.glGenTextures();
            GL46C.glBindTexture(GL46C.GL_TEXTURE_2D, uiTexture);
            GL46C.glTexParameteri(GL46C.GL_TEXTURE_2D, GL46C.GL_TEXTURE_MIN_FILTER, GL46C.GL_NEAREST);
            GL46C.glTexParameteri(GL46C.GL_TEXTURE_2D, GL46C.GL_TEXTURE_MAG_FILTER, GL46C.GL_NEAREST);
            uploadTextures();
            System.out.println("VELVITRO_CLASSIC_GPU=" + GL46C.glGetString(GL46C.GL_RENDERER));
            System.out.println("VELVITRO_CLASSIC_OPENGL=" + GL46C.glGetString(GL46C.GL_VERSION));
        } catch (Exception | LinkageError error) { close(); throw error; }
    }
    /**
     * Compiles one shader stage. On failure it deletes the shader and throws with the driver's
     * info log.
     */
    private static int shader(int type,String source){
        int shader=GL46C.glCreateShader(type); GL46C.glShaderSource(shader,source); GL46C.glCompileShader(shader);
        if(GL46C.glGetShaderi(shader,GL46C.GL_COMPILE_STATUS)==0){String log=GL46C.glGetShaderInfoLog(shader);GL46C.glDeleteShader(shader);throw new IllegalStateException(log);} return shader;
    }
    /**
     * Linking copies the compiled stages into the program, so the shader objects are deleted in
     * every case once linking has been tried.
     */
    private static int link(String vertex,String fragment){
        int vs=shader(GL46C.GL_VERTEX_SHADER,vertex),fs=shader(GL46C.GL_FRAGMENT_SHADER,fragment),p=GL46C.glCreateProgram();
        try{
            GL46C.glAttachShader(p,vs);GL46C.glAttachShader(p,fs);GL46C.glLinkProgram(p);
            if(GL46C.glGetProgrami(p,GL46C.GL_LINK_STATUS)==0) throw new IllegalStateException(GL46C.glGetProgramInfoLog(p));
            return p;
        }finally{GL46C.glDeleteShader(vs);GL46C.glDeleteShader(fs);} }
    /**
     * Fills layers 0 to count-1 with game textures and layers 678 to 681 with the palette. The
     * provider's texture count must therefore stay at or below 678, or game textures would land in
     * the palette layers.
     */
    private void uploadTextures(){
        TextureProvider provider=client.getTextureProvider();
        int count=provider.getTextures().length;
        textureArray=GL46C.glGenTextures();GL46C.glBindTexture(GL46C.GL_TEXTURE_2D_ARRAY,textureArray);
        // 682 layers are 678 for textures plus 4 palette layers. A single mip level is enough
        // because sampling is always nearest.
        GL46C.glTexStorage3D(GL46C.GL_TEXTURE_2D_ARRAY,1,GL46C.GL_RGBA8,128,128,682);
        GL46C.glTexParameteri(GL46C.GL_TEXTURE_2D_ARRAY,GL46C.GL_TEXTURE_MIN_FILTER,GL46C.GL_NEAREST);
        GL46C.glTexParameteri(GL46C.GL_TEXTURE_2D_ARRAY,GL46C.GL_TEXTURE_MAG_FILTER,GL46C.GL_NEAREST);
        GL46C.glTexParameteri(GL46C.GL_TEXTURE_2D_ARRAY,GL46C.GL_TEXTURE_WRAP_S,GL46C.GL_REPEAT);
        GL46C.glTexParameteri(GL46C.GL_TEXTURE_2D_ARRAY,GL46C.GL_TEXTURE_WRAP_T,GL46C.GL_REPEAT);
        IntBuffer pixels=BufferUtils.createIntBuffer(128*128);
        for(int layer=0;layer<count;layer++){
            int[] source=provider.load(layer);pixels.clear();
            for(int pixel=0;pixel<128*128;pixel++){
                // A texture that fails to load becomes solid light grey. A pixel value of 0 stays
                // fully transparent, so the fragment shader's alpha test discards it, and every
                // other pixel is forced to full alpha.
                int colour=source==null?0xffc0c0c0:source[pixel];pixels.put(colour==0?0:(0xff000000|colour));
            }
            pixels.flip();GL46C.glTexSubImage3D(GL46C.GL_TEXTURE_2D_ARRAY,0,0,0,layer,128,128,1,GL46C.GL_BGRA,GL46C.GL_UNSIGNED_INT_8_8_8_8_REV,pixels);
        }
        for(int hsl=0;hsl<4;hsl++){
            pixels.clear();
            // Palette layer k holds entries k*16384 onward in rows of 128. This is the same layout
            // the fragment shader uses when it splits an index into x, y and layer.
            for(int offset=0;offset<128*128;offset++) pixels.put(0xff000000|palette[hsl*128*128+offset]);
            pixels.flip();GL46C.glTexSubImage3D(GL46C.GL_TEXTURE_2D_ARRAY,0,0,0,678+hsl,128,128,1,GL46C.GL_BGRA,GL46C.GL_UNSIGNED_INT_8_8_8_8_REV,pixels);
        }
    }
    /**
     * Before the queues are cleared, meshes that were still referenced by last frame's commands
     * but are no longer in the cache get their buffers freed.
     */
    public void beginFrame() {
        context.makeCurrent(); Set<Mesh> live=Collections.newSetFromMap(new IdentityHashMap<>());
        live.addAll(meshes.values()); Set<Mesh> obsolete=Collections.newSetFromMap(new IdentityHashMap<>());
        // Replaced meshes still queued last frame are freed only now that their commands are gone
        for(Command command:opaque)if(!live.contains(command.mesh))obsolete.add(command.mesh);
        for(Command command:alpha)if(!live.contains(command.mesh))obsolete.add(command.mesh);
        for(Mesh mesh:obsolete)GL46C.glDeleteBuffers(mesh.vbo); frame++; world=false;triangles=0;opaque.clear();alpha.clear();
        GL46C.glBindFramebuffer(GL46C.GL_FRAMEBUFFER,context.getFramebuffer(false));
        GL46C.glViewport(0,0,client.getCanvasWidth(),client.getCanvasHeight());
        GL46C.glDisable(GL46C.GL_SCISSOR_TEST);
        // The depth mask must be true before clearing, because glClear leaves depth alone while
        // depth writes are off. Scissoring is disabled just above for the same reason.
        GL46C.glClearColor(0,0,0,1);GL46C.glDepthMask(true);GL46C.glClear(GL46C.GL_COLOR_BUFFER_BIT|GL46C.GL_DEPTH_BUFFER_BIT);
        // Every 100 frames, meshes not queued for more than 150 frames are freed. For example, a
        // mesh last queued at frame 40 is dropped at frame 200 (a gap of 160), but not at frame
        // 100 (a gap of 60).
        if(frame%100==0)for(Iterator<Mesh>iterator=meshes.values().iterator();iterator.hasNext();){
            Mesh mesh=iterator.next(); if(frame-mesh.lastFrame>150){GL46C.glDeleteBuffers(mesh.vbo);iterator.remove();}
        }
    }
    @Override public void swapScene(Scene newScene){
        // A different scene invalidates every cached tile and model mesh.
        if(newScene!=scene){for(Mesh mesh:meshes.values())GL46C.glDeleteBuffers(mesh.vbo);meshes.clear();scene=newScene;}
    }
    /**
     * Only records the camera. Culling, distance sorting and the shader uniforms all read these
     * fields later in the frame.
     */
    @Override public void drawScene(double x,double y,double z,double cameraPitch,double cameraYaw,int plane){
        cameraX=x;cameraY=y;cameraZ=z;pitch=cameraPitch;yaw=cameraYaw;world=true;
    }
    /**
     * Gives the colour value stored per vertex. HSL textures keep the raw shade. Other textured
     * faces get a grey tint from the low 7 bits, replicated into R, G and B; for example, raw&127
     * of 27 gives (127-27)*2 = 200, which is 0xC8C8C8. Untextured faces look up the palette with
     * the low 16 bits.
     */
    private int colour(int raw,int textureId){
        if(textureId>=2048) return raw; if(textureId>=0)return Math.max(0,Math.min(255,(127-(raw&127))*2))*0x010101;
        return palette[raw&0xffff];
    }
    private void vertex(Vertices b,float x,float y,float z,int raw,int textureId,float alpha,float u,float v){
        b.add(x,y,z,colour(raw,textureId),alpha,u,v,textureId);
    }
    /**
     * If the old mesh for this key is still queued this frame, its buffer is kept alive;
     * beginFrame frees it once the commands are gone. The alpha vertices are appended after the
     * opaque ones, so one buffer serves both passes.
     */
    private Mesh upload(Object key,Object version,Vertices opaqueGeometry,Vertices alphaGeometry){
        Mesh old=meshes.get(key);
        if(old!=null){
            boolean queued=false;
            for(Command command:opaque)queued|=command.mesh==old;
            for(Command command:alpha)queued|=command.mesh==old;
            if(!queued)GL46C.glDeleteBuffers(old.vbo);
        }
        Mesh mesh=new Mesh(); mesh.version=version; mesh.opaqueCount=opaqueGeometry.size/STRIDE;
        opaqueGeometry.append(alphaGeometry); mesh.count=opaqueGeometry.size/STRIDE; mesh.lastFrame=frame;
        mesh.vbo=GL46C.glGenBuffers();
        GL46C.glBindBuffer(GL46C.GL_ARRAY_BUFFER,mesh.vbo);
        GL46C.glBufferData(GL46C.GL_ARRAY_BUFFER,Arrays.copyOf(opaqueGeometry.values,opaqueGeometry.size),GL46C.GL_STATIC_DRAW);
        meshes.put(key,mesh); return mesh;
    }
    /**
     * Refreshes lastFrame so eviction keeps the mesh. A mesh with both parts is queued in both
     * lists, and the triangle count includes both parts.
     */
    private void queue(Mesh mesh,int orientation,int x,int y,int z){
        mesh.lastFrame=frame;
        Command command=new Command(mesh,orientation,x,y,z,(x-cameraX)*(x-cameraX)+(y-cameraY)*(y-cameraY)+(z-cameraZ)*(z-cameraZ));
        if(mesh.opaqueCount>0)opaque.add(command);
        if(mesh.count>mesh.opaqueCount)alpha.add(command);
        triangles+=mesh.count/3;
    }
    @Override public void drawScenePaint(Scene sourceScene,SceneTilePaint paint,int plane,int x,int y){
        Mesh mesh=meshes.get(paint);
        if(mesh==null){
            // Tiles are 128 units wide, so x<<7 is the tile's world x; for tile 10 that is 1280.
            // Heights come from the corner grid, which is why x+1 and y+1 are read.
            int[][][] heights=client.getTopLevelWorldView().getTileHeights();int px=x<<7,py=y<<7,texture=paint.getTexture();
            int textureLayer=NativeV35TerrainStyle.texture(texture); Vertices opaqueV=new Vertices(), transparentV=new Vertices();
            // The tile is split into two triangles, NE-NW-SE and SW-SE-NW, and each is emitted
            // only if its leading corner colour is visible. The UVs run 0 to 1 across the tile.
            if(NativeV35TerrainStyle.visible(paint.getNeColor(),texture)) {
                vertex(opaqueV,px+128,heights[plane][x+1][y+1],py+128,NativeV35TerrainStyle.colour(paint.getNeColor(),texture),textureLayer,1,1,1);
                vertex(opaqueV,px,heights[plane][x][y+1],py+128,NativeV35TerrainStyle.colour(paint.getNwColor(),texture),textureLayer,1,0,1);
                vertex(opaqueV,px+128,heights[plane][x+1][y],py,NativeV35TerrainStyle.colour(paint.getSeColor(),texture),textureLayer,1,1,0);
            }
            if(NativeV35TerrainStyle.visible(paint.getSwColor(),texture)) {
                vertex(opaqueV,px,heights[plane][x][y],py,NativeV35TerrainStyle.colour(paint.getSwColor(),texture),textureLayer,1,0,0);
                vertex(opaqueV,px+128,heights[plane][x+1][y],py,NativeV35TerrainStyle.colour(paint.getSeColor(),texture),textureLayer,1,1,0);
                vertex(opaqueV,px,heights[plane][x][y+1],py+128,NativeV35TerrainStyle.colour(paint.getNwColor(),texture),textureLayer,1,0,1);
            }
            mesh=upload(paint,paint,opaqueV,transparentV); }
        // Tile vertices are already in world space, so they are queued at the origin with no
        // rotation.
        queue(mesh,0,0,0,0);
    }
    @Override public void drawSceneTileModel(Scene sourceScene,SceneTileModel model,int x,int y){
        Mesh mesh=meshes.get(model);
        if(mesh==null){
            Vertices opaque=new Vertices(), ignored=new Vertices(); int[] f1=model.getFaceX(),f2=model.getFaceY(),f3=model.getFaceZ(),c1=model.getTriangleColorA(),
            c2=model.getTriangleColorB(),c3=model.getTriangleColorC(),tex=model.getTriangleTextureId(),vx=model.getVertexX(),vy=model.getVertexY(),vz=model.getVertexZ();
            // Faces that fail the visibility test are skipped entirely. Tile models have no
            // transparent part, so the second buffer is always left empty.
            for(int a=0;a<f1.length;a++){
                int textureId=tex==null?-1:tex[a];
                if(!NativeV35TerrainStyle.visible(c1[a],textureId))continue;
                int texture=NativeV35TerrainStyle.texture(textureId);
                int[] vertices={f1[a],f2[a],f3[a]},colours={c1[a],c2[a],c3[a]};
                for(int b=0;b<3;b++){
                    // Flat tiles and texture 505 map UVs from world position; others use per-corner UVs
                    int v=vertices[b];vertex(opaque,vx[v],vy[v],vz[v],NativeV35TerrainStyle.colour(colours[b],textureId),texture,1,
                            model.isFlat()||textureId==505?(vx[v]-(x<<7))/128f:b==1?1:0,
                            model.isFlat()||textureId==505?(vz[v]-(y<<7))/128f:b==2?1:0);
                }
            }
            mesh=upload(model,model,opaque,ignored); }
        queue(mesh,0,0,0,0);
    }
    @Override public void draw(Projection projection,Scene sourceScene,Renderable renderable,int orientation,int x,int y,int z,long hash){
        // Each renderable is culled first and then either reuses its cached mesh or is rebuilt
        // when the model's version identity has changed.
        Model model=renderable.getModel(); if(model==null)return;
        // Uses the larger of radius and diameter minus radius, so the bounding sphere covers the
        // model on both sides of its origin.
        double radius=Math.max(model.getRadius(),model.getDiameter()-model.getRadius());
        double dx=x-cameraX,dy=y-cameraY,dz=z-cameraZ,sin=Math.sin(yaw),cos=Math.cos(yaw),sp=Math.sin(pitch),cp=Math.cos(pitch);
        // Applies the same yaw and pitch rotation as the vertex shader, so z2 is the view depth. A
        // side plane x*zoom = z*halfWidth has a normal of length sqrt(zoom²+halfWidth²), which is
        // why the radius is scaled by it below.
        double x1=dx*cos+dz*sin,z1=dz*cos-dx*sin,y1=dy*cp-z1*sp,z2=dy*sp+z1*cp;
        double zoom=client.get3dZoom(),halfWidth=client.getViewportWidth()/2.0,halfHeight=client.getViewportHeight()/2.0;
        // Frustum cull by bounding sphere against the near/far planes and the four side planes
        if(z2+radius<50||z2-radius>30000||Math.abs(x1)*zoom-z2*halfWidth>radius*Math.sqrt(zoom*zoom+halfWidth*halfWidth)||Math.abs(y1)*zoom-z2*halfHeight>radius*Math.sqrt(zoom*zoom+halfHeight*halfHeight))return;
        // For RuneLiteModel the snapshot identity is compared; any other model compares as itself,
        // so it is built once while it stays cached.
        Object version=model instanceof RuneLiteModel?((RuneLiteModel)model).snapshotIdentity():model;
        Mesh mesh=meshes.get(model);
        if(mesh==null||mesh.version!=version){
            Vertices opaque=new Vertices(), transparent=new Vertices();
            int[] fa=model.getFaceIndices1(),fb=model.getFaceIndices2(),fc=model.getFaceIndices3(),ca=model.getFaceColors1(),cb=model.getFaceColors2(),cc=model.getFaceColors3();
            float[] vx=model.getVerticesX(),vy=model.getVerticesY(),vz=model.getVerticesZ();short[] tex=model.getFaceTextures();byte[] trans=model.getFaceTransparencies();
            // Presized to hold every face as opaque, so the opaque buffer never grows while it is
            // being filled.
            opaque.values=new float[Math.max(1024,model.getFaceCount()*3*STRIDE)];
            for(int face=0;face<model.getFaceCount();face++){
                // A third colour of -2 hides the face, and transparency 255 is fully invisible.
                // Both cases produce no vertices.
                if(cc[face]==-2)continue; int transparency=trans==null?0:(trans[face]&255); if(transparency==255)continue;
                short textureId=tex==null?-1:tex[face]; float[] uv=model instanceof RuneLiteModel?((RuneLiteModel)model).getFaceTextureUVCoordinates(face):null;
                // Any nonzero transparency routes the face to the blended pass. For example,
                // transparency 64 gives alpha 1 - 64/255, about 0.75.
                Vertices output=transparency==0?opaque:transparent; float alpha=1f-transparency/255f;
                vertex(output,vx[fa[face]],vy[fa[face]],vz[fa[face]],ca[face],textureId,alpha,uv==null?0:uv[0],uv==null?0:uv[1]);
                // A third colour of -1 marks a flat-shaded face, so all three corners use colour
                // A. Without stored UVs the corners get (0,0), (1,0) and (0,1).
                vertex(output,vx[fb[face]],vy[fb[face]],vz[fb[face]],cc[face]==-1?ca[face]:cb[face],textureId,alpha,uv==null?1:uv[2],uv==null?0:uv[3]);
                vertex(output,vx[fc[face]],vy[fc[face]],vz[fc[face]],cc[face]==-1?ca[face]:cc[face],textureId,alpha,uv==null?0:uv[4],uv==null?1:uv[5]);
            }
            mesh=upload(model,version,opaque,transparent);
        }
        queue(mesh,orientation,x,y,z);
    }
    /**
     * The attribute pointers are re-specified each time, because the one shared vertex array has
     * to point at this mesh's buffer.
     */
    private void bindMesh(Mesh mesh){
        GL46C.glBindVertexArray(vao); GL46C.glBindBuffer(GL46C.GL_ARRAY_BUFFER,mesh.vbo);
        GL46C.glEnableVertexAttribArray(0); GL46C.glVertexAttribPointer(0,3,GL46C.GL_FLOAT,false,STRIDE*4,0);
        GL46C.glEnableVertexAttribArray(1); GL46C.glVertexAttribPointer(1,4,GL46C.GL_FLOAT,false,STRIDE*4,12);
        GL46C.glEnableVertexAttribArray(2); GL46C.glVertexAttribPointer(2,3,GL46C.GL_FLOAT,false,STRIDE*4,28);
    }
    private void render(Command command,boolean transparent){
        // Orientation uses 2048 units per full turn; for example, 512 gives PI/2.
        bindMesh(command.mesh); double angle=command.orientation*Math.PI/1024.0;
        GL46C.glUniform2f(GL46C.glGetUniformLocation(program,"rotation"),(float)Math.sin(angle),(float)Math.cos(angle));
        GL46C.glUniform3f(GL46C.glGetUniformLocation(program,"origin"),command.x,command.y,command.z);
        // The opaque pass draws vertices 0 to opaqueCount-1, and the transparent pass draws the
        // remainder.
        GL46C.glDrawArrays(GL46C.GL_TRIANGLES,transparent?command.mesh.opaqueCount:0,
                transparent?command.mesh.count-command.mesh.opaqueCount:command.mesh.opaqueCount);
    }
    @Override public void postDrawScene(){
        // OpenGL puts the viewport origin at the bottom left, so the top offset is flipped. With a
        // canvas height of 600, a y offset of 4 and a viewport height of 334, y becomes 262.
        GL46C.glViewport(client.getViewportXOffset(),client.getCanvasHeight()-client.getViewportYOffset()-client.getViewportHeight(),
                client.getViewportWidth(),client.getViewportHeight());
        // LEQUAL lets a surface pass the test at exactly the depth it shares with one already
        // drawn.
        GL46C.glEnable(GL46C.GL_DEPTH_TEST);GL46C.glDepthFunc(GL46C.GL_LEQUAL);GL46C.glEnable(GL46C.GL_CULL_FACE);
        GL46C.glCullFace(GL46C.GL_BACK);GL46C.glFrontFace(GL46C.GL_CCW);GL46C.glDisable(GL46C.GL_BLEND);
        GL46C.glUseProgram(program);GL46C.glActiveTexture(GL46C.GL_TEXTURE0);
        GL46C.glBindTexture(GL46C.GL_TEXTURE_2D_ARRAY,textureArray);
        GL46C.glUniform1i(GL46C.glGetUniformLocation(program,"textures"),0);
        // The game cycle drives the scrolling of the listed texture ids: the shader adds tick/32
        // to v, and REPEAT wrapping keeps it tiled.
        GL46C.glUniform1f(GL46C.glGetUniformLocation(program,"tick"),client.getGameCycle());
        // Fog is read from a system property every frame, so it can be switched on or off without
        // rebuilding anything.
        GL46C.glUniform1i(GL46C.glGetUniformLocation(program,"fog"),Boolean.getBoolean("velvitro.gpu.fog")?1:0);
        GL46C.glUniform3f(GL46C.glGetUniformLocation(program,"camera"),(float)cameraX,(float)cameraY,(float)cameraZ);
        GL46C.glUniform4f(GL46C.glGetUniformLocation(program,"angles"),(float)Math.sin(yaw),(float)Math.cos(yaw),(float)Math.sin(pitch),(float)Math.cos(pitch));
        GL46C.glUniform3f(GL46C.glGetUniformLocation(program,"projection"),client.getViewportWidth(),client.getViewportHeight(),client.get3dZoom());
        for(Command command:opaque)render(command,false);
        // Transparent geometry is drawn back to front without depth writes
        alpha.sort((left,right)->Double.compare(right.distance,left.distance));
        GL46C.glEnable(GL46C.GL_BLEND);GL46C.glBlendFunc(GL46C.GL_SRC_ALPHA,GL46C.GL_ONE_MINUS_SRC_ALPHA);GL46C.glDepthMask(false);
        for(Command command:alpha)render(command,true); GL46C.glDepthMask(true);
    }
    /**
     * The interface pixels are copied into a buffer that is reused while it is large enough. The
     * texture is reallocated only when the size changes, and otherwise is updated in place.
     */
    @Override public void draw(int overlayColor){
        BufferProvider buffer=client.getBufferProvider(); int width=buffer.getWidth(),height=buffer.getHeight();
        if(width<1||height<1)return;
        if(uiUpload==null||uiUpload.capacity()<width*height)uiUpload=BufferUtils.createIntBuffer(width*height);
        uiUpload.clear();uiUpload.put(buffer.getPixels(),0,width*height).flip();
        GL46C.glViewport(0,0,client.getCanvasWidth(),client.getCanvasHeight());
        GL46C.glDisable(GL46C.GL_DEPTH_TEST);GL46C.glDisable(GL46C.GL_CULL_FACE);
        // Blending uses each interface pixel's alpha, so the scene shows through wherever the
        // buffer is transparent.
        GL46C.glEnable(GL46C.GL_BLEND);GL46C.glBlendFunc(GL46C.GL_SRC_ALPHA,GL46C.GL_ONE_MINUS_SRC_ALPHA);
        GL46C.glUseProgram(uiProgram);GL46C.glBindVertexArray(uiVao);
        GL46C.glActiveTexture(GL46C.GL_TEXTURE0);GL46C.glBindTexture(GL46C.GL_TEXTURE_2D,uiTexture);
        if(width!=uiWidth||height!=uiHeight){
            GL46C.glTexImage2D(GL46C.GL_TEXTURE_2D,0,GL46C.GL_RGBA8,width,height,0,
                    GL46C.GL_BGRA,GL46C.GL_UNSIGNED_INT_8_8_8_8_REV,(ByteBuffer)null);
            uiWidth=width;uiHeight=height;
        }
        GL46C.glTexSubImage2D(GL46C.GL_TEXTURE_2D,0,0,0,width,height,GL46C.GL_BGRA,
                GL46C.GL_UNSIGNED_INT_8_8_8_8_REV,uiUpload);
        GL46C.glUniform1i(GL46C.glGetUniformLocation(uiProgram,"image"),0);
        GL46C.glDrawArrays(GL46C.GL_TRIANGLES,0,3);
        GL46C.glBindVertexArray(0);GL46C.glUseProgram(0);
        // Checked once per frame, before the swap; the error code covers every GL call since the
        // last check.
        int error=GL46C.glGetError();
        if(error!=GL46C.GL_NO_ERROR)throw new IllegalStateException("Classic GPU OpenGL error "+error);
        context.swapBuffers();
    }
    /**
     * Runs only once. If context creation failed there is nothing to release, and GL objects are
     * deleted only once capabilities exist. The finally block destroys the context even if a
     * delete throws.
     */
    @Override public void close(){
        if(closed)return;closed=true;if(context==null)return;try{
            context.makeCurrent();if(glReady){for(Mesh mesh:meshes.values())GL46C.glDeleteBuffers(mesh.vbo);
                meshes.clear();GL46C.glDeleteProgram(program);GL46C.glDeleteProgram(uiProgram);GL46C.glDeleteTextures(textureArray);
                GL46C.glDeleteTextures(uiTexture);GL46C.glDeleteVertexArrays(vao);
                GL46C.glDeleteVertexArrays(uiVao);GL46C.glDeleteBuffers(streamVbo);GL.setCapabilities(null);glReady=false;}
        }finally{
        context.destroy();context=null;}
    }
}
