/*
 * Presents an existing Client as an AWT Canvas, so a single object can go both to code that wants
 * the client interface and to code that wants a Component. Each interface method calls the same
 * method on the stored delegate with the same arguments, in the same order, and returns the
 * delegate's result untouched. This class adds no checks, caching, locking or thread switching.
 * The only state is the delegate reference, fixed at construction. The two Component overrides at
 * the end read from the delegate's own canvas, while the rest of the inherited Canvas behaviour
 * stays this wrapper's own.
 */
package com.velvitro.hd;

import com.jagex.oldscape.pub.OtlTokenRequester;
import com.jagex.oldscape.pub.RefreshAccessTokenRequester;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.io.FileDescriptor;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import net.runelite.api.Actor;
import net.runelite.api.AmbientSoundEffect;
import net.runelite.api.Animation;
import net.runelite.api.BufferProvider;
import net.runelite.api.CameraFocusableEntity;
import net.runelite.api.ChatLineBuffer;
import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.ClientConfiguration;
import net.runelite.api.CollisionData;
import net.runelite.api.Deque;
import net.runelite.api.EnumComposition;
import net.runelite.api.FriendContainer;
import net.runelite.api.FriendsChatManager;
import net.runelite.api.GameState;
import net.runelite.api.GrandExchangeOffer;
import net.runelite.api.GraphicsObject;
import net.runelite.api.HashTable;
import net.runelite.api.Ignore;
import net.runelite.api.IndexDataBase;
import net.runelite.api.IndexedSprite;
import net.runelite.api.InventoryID;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.IterableHashTable;
import net.runelite.api.Menu;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.MessageNode;
import net.runelite.api.MidiRequest;
import net.runelite.api.Model;
import net.runelite.api.ModelData;
import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;
import net.runelite.api.NameableContainer;
import net.runelite.api.NodeCache;
import net.runelite.api.ObjectComposition;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.Prayer;
import net.runelite.api.Preferences;
import net.runelite.api.Projectile;
import net.runelite.api.Projection;
import net.runelite.api.Rasterizer;
import net.runelite.api.RenderOverview;
import net.runelite.api.RuneLiteObject;
import net.runelite.api.RuneLiteObjectController;
import net.runelite.api.Scene;
import net.runelite.api.SceneTilePaint;
import net.runelite.api.ScriptEventBuilder;
import net.runelite.api.Skill;
import net.runelite.api.SpritePixels;
import net.runelite.api.StructComposition;
import net.runelite.api.TextureProvider;
import net.runelite.api.Tile;
import net.runelite.api.TileFunction;
import net.runelite.api.VarbitComposition;
import net.runelite.api.WidgetNode;
import net.runelite.api.World;
import net.runelite.api.WorldType;
import net.runelite.api.WorldView;
import net.runelite.api.clan.ClanChannel;
import net.runelite.api.clan.ClanSettings;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.dbtable.DBRowConfig;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.api.vars.AccountType;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetConfigNode;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.api.worldmap.MapElementConfig;
import net.runelite.api.worldmap.WorldMap;

/**
 * The Canvas half of this object is a separate component created by the implicit super() call. Its
 * size, parent, visibility and listeners are not linked to the delegate's canvas. Component
 * methods not overridden here report this wrapper's own state. For example, getWidth() stays 0 on
 * a wrapper that was never laid out, even while getCanvasWidth() returns the delegate's real
 * width.
 */
public final class GeneratedClient extends Canvas implements Client {
   /**
    * Final and assigned once, so every forwarded call reaches the same underlying client for the
    * life of this wrapper. The constructor does not reject null, so a null delegate fails with a
    * NullPointerException on the first forwarded call rather than at construction.
    */
   private final Client delegate;

   /**
    * Stores the reference exactly as given, with no copy and no registration. The delegate is not
    * told about this wrapper, so nothing the delegate does on its own side can refer back to it.
    */
   public GeneratedClient(Client delegate) {
      this.delegate = delegate;
   }

   /**
    * The short-named methods that follow pass their argument or result straight through. The
    * wrapper gives them no meaning of its own, so their behaviour, including the meaning of the
    * int values, comes entirely from the delegate.
    */
   public boolean acb() {
      return this.delegate.acb();
   }

   public long acd() {
      return this.delegate.acd();
   }

   /**
    * The requester goes on as the same reference, not a wrapped copy. Any callback the delegate
    * makes on it reaches the caller's instance directly and never passes back through this class.
    */
   public void ace(OtlTokenRequester requester) {
      this.delegate.ace(requester);
   }

   public void ack(int value) {
      this.delegate.ack(value);
   }

   public void acl(OtlTokenRequester requester) {
      this.delegate.acl(requester);
   }

   public long acq() {
      return this.delegate.acq();
   }

   public void acs(int value) {
      this.delegate.acs(value);
   }

   public void act(OtlTokenRequester requester) {
      this.delegate.act(requester);
   }

   public void acu(int value) {
      this.delegate.acu(value);
   }

   /**
    * The refresh-token requester is forwarded the same way as the one-time-token requesters above:
    * same reference, no wrapping.
    */
   public void acv(RefreshAccessTokenRequester requester) {
      this.delegate.acv(requester);
   }

   public void acw(OtlTokenRequester requester) {
      this.delegate.acw(requester);
   }

   public void acz(RefreshAccessTokenRequester requester) {
      this.delegate.acz(requester);
   }

   /**
    * The five-argument overload forwards postEvent as given. The four-argument form below is
    * forwarded on its own rather than routed through this one.
    */
   public MessageNode addChatMessage(
      ChatMessageType type, String name, String message, String sender, boolean postEvent
   ) {
      return this.delegate.addChatMessage(type, name, message, sender, postEvent);
   }

   /**
    * This overload does not call the five-argument method here, so any default for event posting
    * is applied on the delegate's side. Overriding only one of the two overloads in this class
    * would leave calls to the other unchanged.
    */
   public MessageNode addChatMessage(ChatMessageType type, String name, String message, String sender) {
      return this.delegate.addChatMessage(type, name, message, sender);
   }

   /**
    * The result is whatever Model the delegate returns. Whether that is a fresh instance or the
    * input altered in place is decided by the delegate, so callers should not assume the input
    * model is left unmodified.
    */
   public Model applyTransformations(
      Model model, Animation animationA, int frameA, Animation animationB, int frameB
   ) {
      return this.delegate.applyTransformations(model, animationA, frameA, animationB, frameB);
   }

   public void changeMemoryMode(boolean lowMemory) {
      this.delegate.changeMemoryMode(lowMemory);
   }

   public void changeWorld(World world) {
      this.delegate.changeWorld(world);
   }

   /**
    * The long hash goes through at full width with no narrowing. The seven arguments keep their
    * order because several adjacent ones are plain ints: swapping x, y or z at a call site would
    * still compile.
    */
   public void checkClickbox(Projection projection, Model model, int orientation, int x, int y, int z, long hash) {
      this.delegate.checkClickbox(projection, model, orientation, x, y, z, hash);
   }

   public void clearHintArrow() {
      this.delegate.clearHintArrow();
   }

   /**
    * The unload flag is passed unchanged, and the WidgetNode comes from the caller. Nothing here
    * checks that it is currently open, so closing an already closed node has whatever effect the
    * delegate gives it.
    */
   public void closeInterface(WidgetNode node, boolean unload) {
      this.delegate.closeInterface(node, unload);
   }

   public IndexedSprite createIndexedSprite() {
      return this.delegate.createIndexedSprite();
   }

   /**
    * Seven positional arguments, five of them ints, go through in declared order. Because border,
    * shadowColor and stackable share a type, a transposed pair at a call site compiles silently,
    * so any edit here must keep the order in step with the interface.
    */
   public SpritePixels createItemSprite(int itemId, int quantity, int border, int shadowColor, int stackable, boolean noted, int scale) {
      return this.delegate.createItemSprite(itemId, quantity, border, shadowColor, stackable, noted, scale);
   }

   public MenuEntry createMenuEntry(int index) {
      return this.delegate.createMenuEntry(index);
   }

   /**
    * This overload takes endpoints as WorldPoint plus optional actors, with startHeight third. The
    * raw-coordinate overload below has its heights after slope, as ninth and tenth arguments. The
    * two are easy to confuse because both are mostly ints.
    */
   public Projectile createProjectile(
      int id, WorldPoint source, int startHeight, Actor sourceActor, WorldPoint target, int endHeight, Actor targetActor, int startCycle, int endCycle, int slope, int startPos
   ) {
      return this.delegate
         .createProjectile(id, source, startHeight, sourceActor, target, endHeight, targetActor, startCycle, endCycle, slope, startPos);
   }

   /**
    * Raw-coordinate form: plane and start coordinates come first, and the target is given both as
    * an Actor and as targetX/targetY. Both overloads forward independently, so neither depends on
    * the other in this class.
    */
   public Projectile createProjectile(
      int id, int plane, int startX, int startY, int startZ, int startCycle, int endCycle, int slope, int startHeight, int endHeight, Actor target, int targetX, int targetY
   ) {
      return this.delegate
         .createProjectile(id, plane, startX, startY, startZ, startCycle, endCycle, slope, startHeight, endHeight, target, targetX, targetY);
   }

   /**
    * Factory methods such as this one, createWorld and createIndexedSprite return objects built by
    * the delegate. The wrapper keeps no reference to them, so their lifecycle is managed entirely
    * on the delegate's side.
    */
   public RuneLiteObject createRuneLiteObject() {
      return this.delegate.createRuneLiteObject();
   }

   /**
    * The four corner colours are passed in south-west, south-east, north-east, north-west order,
    * followed by texture, rgb and flatShade. Reordering corners here would compile but change
    * which corner gets which colour.
    */
   public SceneTilePaint createSceneTilePaint(int swColor, int seColor, int neColor, int nwColor, int texture, int rgb, boolean flatShade) {
      return this.delegate.createSceneTilePaint(swColor, seColor, neColor, nwColor, texture, rgb, flatShade);
   }

   /**
    * The args array is handed over without copying. If the delegate keeps the reference, changes
    * the caller makes to the array afterwards are visible to it.
    */
   public ScriptEventBuilder createScriptEventBuilder(Object[] args) {
      return this.delegate.createScriptEventBuilder(args);
   }

   /**
    * The pixel array goes through by reference. The wrapper does not check that pixels.length
    * equals width times height; a mismatch is left to the delegate.
    */
   public SpritePixels createSpritePixels(int[] pixels, int width, int height) {
      return this.delegate.createSpritePixels(pixels, width, height);
   }

   public World createWorld() {
      return this.delegate.createWorld();
   }

   public void draw2010Menu(int alpha) {
      this.delegate.draw2010Menu(alpha);
   }

   public SpritePixels drawInstanceMap(int plane) {
      return this.delegate.drawInstanceMap(plane);
   }

   public void drawOriginalMenu(int alpha) {
      this.delegate.drawOriginalMenu(alpha);
   }

   /**
    * Lookup and its result, including any null when no view matches, come straight from the
    * delegate.
    */
   public WorldView findWorldViewFromWorldPoint(WorldPoint point) {
      return this.delegate.findWorldViewFromWorldPoint(point);
   }

   public int get3dZoom() {
      return this.delegate.get3dZoom();
   }

   public long getAccountHash() {
      return this.delegate.getAccountHash();
   }

   public AccountType getAccountType() {
      return this.delegate.getAccountType();
   }

   public List<MidiRequest> getActiveMidiRequests() {
      return this.delegate.getActiveMidiRequests();
   }

   public Deque<AmbientSoundEffect> getAmbientSoundEffects() {
      return this.delegate.getAmbientSoundEffects();
   }

   public NodeCache getAnimationCache() {
      return this.delegate.getAnimationCache();
   }

   public IntPredicate getAnimationInterpolationFilter() {
      return this.delegate.getAnimationInterpolationFilter();
   }

   /**
    * Size and contents are separate delegate calls. The returned array is not trimmed to
    * getArraySizes here, so callers should use the reported size rather than the array length.
    */
   public int getArraySizes(int arrayId) {
      return this.delegate.getArraySizes(arrayId);
   }

   public int[] getArray(int arrayId) {
      return this.delegate.getArray(arrayId);
   }

   public int getBaseX() {
      return this.delegate.getBaseX();
   }

   public int getBaseY() {
      return this.delegate.getBaseY();
   }

   public int getBoostedSkillLevel(Skill skill) {
      return this.delegate.getBoostedSkillLevel(skill);
   }

   public int[] getBoostedSkillLevels() {
      return this.delegate.getBoostedSkillLevels();
   }

   public BufferProvider getBufferProvider() {
      return this.delegate.getBufferProvider();
   }

   public String getBuildID() {
      return this.delegate.getBuildID();
   }

   /**
    * Returns the delegate's callbacks object. This wrapper installs and intercepts no callbacks,
    * so no event passes through this class on its way to them.
    */
   public Callbacks getCallbacks() {
      return this.delegate.getCallbacks();
   }

   /**
    * The float focal-point getters and the int camera getters are separate delegate calls. No
    * conversion between them happens here, so a float is never rounded and an int never widened by
    * this class.
    */
   public float getCameraFocalPointX() {
      return this.delegate.getCameraFocalPointX();
   }

   public float getCameraFocalPointY() {
      return this.delegate.getCameraFocalPointY();
   }

   public float getCameraFocalPointZ() {
      return this.delegate.getCameraFocalPointZ();
   }

   public CameraFocusableEntity getCameraFocusEntity() {
      return this.delegate.getCameraFocusEntity();
   }

   public float getCameraFpPitch() {
      return this.delegate.getCameraFpPitch();
   }

   public float getCameraFpX() {
      return this.delegate.getCameraFpX();
   }

   public float getCameraFpY() {
      return this.delegate.getCameraFpY();
   }

   public float getCameraFpYaw() {
      return this.delegate.getCameraFpYaw();
   }

   public float getCameraFpZ() {
      return this.delegate.getCameraFpZ();
   }

   public int getCameraMode() {
      return this.delegate.getCameraMode();
   }

   /**
    * Target and current pitch are read in separate calls. Nothing here reads them together, so a
    * pair read back to back may straddle a delegate update.
    */
   public int getCameraPitchTarget() {
      return this.delegate.getCameraPitchTarget();
   }

   public int getCameraPitch() {
      return this.delegate.getCameraPitch();
   }

   public int getCameraX() {
      return this.delegate.getCameraX();
   }

   public int getCameraY() {
      return this.delegate.getCameraY();
   }

   public int getCameraYawTarget() {
      return this.delegate.getCameraYawTarget();
   }

   public int getCameraYaw() {
      return this.delegate.getCameraYaw();
   }

   public int getCameraZ() {
      return this.delegate.getCameraZ();
   }

   /**
    * Height and width here describe the delegate's canvas. They can differ from this wrapper's own
    * getHeight() and getWidth(), which Component answers from this object's unlinked bounds.
    */
   public int getCanvasHeight() {
      return this.delegate.getCanvasHeight();
   }

   public int getCanvasWidth() {
      return this.delegate.getCanvasWidth();
   }

   /**
    * Returns the delegate's canvas, not this wrapper, even though this object is itself a Canvas.
    * A check such as client.getCanvas() == client is false, and listeners or painting attached
    * through this getter act on the delegate's component.
    */
   public Canvas getCanvas() {
      return this.delegate.getCanvas();
   }

   public int getCenterX() {
      return this.delegate.getCenterX();
   }

   public int getCenterY() {
      return this.delegate.getCenterY();
   }

   public Map<Integer, ChatLineBuffer> getChatLineMap() {
      return this.delegate.getChatLineMap();
   }

   public ClanChannel getClanChannel() {
      return this.delegate.getClanChannel();
   }

   /**
    * The id-less and id-taking clan lookups are forwarded separately. The no-argument form is not
    * expressed here as a call with some default id.
    */
   public ClanChannel getClanChannel(int clanId) {
      return this.delegate.getClanChannel(clanId);
   }

   public ClanSettings getClanSettings() {
      return this.delegate.getClanSettings();
   }

   public ClanSettings getClanSettings(int clanId) {
      return this.delegate.getClanSettings(clanId);
   }

   /**
    * No thread switching happens in this class, and calls reach the delegate on the caller's own
    * thread. isClientThread therefore answers for whichever thread invoked the wrapper.
    */
   public Thread getClientThread() {
      return this.delegate.getClientThread();
   }

   public CollisionData[] getCollisionMaps() {
      return this.delegate.getCollisionMaps();
   }

   public HashTable<WidgetNode> getComponentTable() {
      return this.delegate.getComponentTable();
   }

   public SpritePixels[] getCrossSprites() {
      return this.delegate.getCrossSprites();
   }

   public int getCrossWorldMessageIdsIndex() {
      return this.delegate.getCrossWorldMessageIdsIndex();
   }

   /**
    * The message id array and its index are fetched in two calls without locking. If the delegate
    * advances the index between them, the pair read by a caller can disagree.
    */
   public long[] getCrossWorldMessageIds() {
      return this.delegate.getCrossWorldMessageIds();
   }

   public int getCurrentLoginField() {
      return this.delegate.getCurrentLoginField();
   }

   public DBRowConfig getDBRowConfig(int rowId) {
      return this.delegate.getDBRowConfig(rowId);
   }

   /**
    * The lookup value goes through as a plain Object with no type check. A value of the wrong type
    * for the column is handled, or rejected, by the delegate.
    */
   public List<Integer> getDBRowsByValue(int table, int column, int tupleIndex, Object value) {
      return this.delegate.getDBRowsByValue(table, column, tupleIndex, value);
   }

   /**
    * Column and tuple index are passed in that order; both are ints, so swapping them compiles.
    * The returned Object array is the delegate's, with no copy made here.
    */
   public Object[] getDBTableField(int rowId, int column, int tupleIndex) {
      return this.delegate.getDBTableField(rowId, column, tupleIndex);
   }

   public List<Integer> getDBTableRows(int table) {
      return this.delegate.getDBTableRows(table);
   }

   public int getDragTime() {
      return this.delegate.getDragTime();
   }

   /**
    * Dragged and dragged-on widgets are read independently. A drag that ends between the two calls
    * can leave one set and the other null.
    */
   public Widget getDraggedOnWidget() {
      return this.delegate.getDraggedOnWidget();
   }

   public Widget getDraggedWidget() {
      return this.delegate.getDraggedWidget();
   }

   public int getDraw2DMask() {
      return this.delegate.getDraw2DMask();
   }

   public DrawCallbacks getDrawCallbacks() {
      return this.delegate.getDrawCallbacks();
   }

   public int getEnergy() {
      return this.delegate.getEnergy();
   }

   public EnumComposition getEnum(int id) {
      return this.delegate.getEnum(id);
   }

   public int getEnvironment() {
      return this.delegate.getEnvironment();
   }

   public int getExpandedMapLoading() {
      return this.delegate.getExpandedMapLoading();
   }

   public int getFPS() {
      return this.delegate.getFPS();
   }

   public Widget getFocusedInputFieldWidget() {
      return this.delegate.getFocusedInputFieldWidget();
   }

   public NPC getFollower() {
      return this.delegate.getFollower();
   }

   public FriendContainer getFriendContainer() {
      return this.delegate.getFriendContainer();
   }

   public FriendsChatManager getFriendsChatManager() {
      return this.delegate.getFriendsChatManager();
   }

   public int getGameCycle() {
      return this.delegate.getGameCycle();
   }

   public GameState getGameState() {
      return this.delegate.getGameState();
   }

   public GrandExchangeOffer[] getGrandExchangeOffers() {
      return this.delegate.getGrandExchangeOffers();
   }

   public Deque<GraphicsObject> getGraphicsObjects() {
      return this.delegate.getGraphicsObjects();
   }

   public ClanChannel getGuestClanChannel() {
      return this.delegate.getGuestClanChannel();
   }

   public ClanSettings getGuestClanSettings() {
      return this.delegate.getGuestClanSettings();
   }

   public NPC getHintArrowNpc() {
      return this.delegate.getHintArrowNpc();
   }

   public Player getHintArrowPlayer() {
      return this.delegate.getHintArrowPlayer();
   }

   public WorldPoint getHintArrowPoint() {
      return this.delegate.getHintArrowPoint();
   }

   public int getHintArrowType() {
      return this.delegate.getHintArrowType();
   }

   public int getIdleTimeout() {
      return this.delegate.getIdleTimeout();
   }

   public NameableContainer<Ignore> getIgnoreContainer() {
      return this.delegate.getIgnoreContainer();
   }

   public IndexDataBase getIndexConfig() {
      return this.delegate.getIndexConfig();
   }

   public IndexDataBase getIndexScripts() {
      return this.delegate.getIndexScripts();
   }

   public IndexDataBase getIndexSprites() {
      return this.delegate.getIndexSprites();
   }

   /**
    * The generic index lookup and the named config, scripts and sprites getters are separate
    * delegate calls. This class does not map the named getters onto any particular id.
    */
   public IndexDataBase getIndex(int id) {
      return this.delegate.getIndex(id);
   }

   public int[][][] getInstanceTemplateChunks() {
      return this.delegate.getInstanceTemplateChunks();
   }

   /**
    * The int stack size and the stack array come from separate calls, and nothing here makes them
    * atomic. If the delegate changes either between the two reads, the size may not match the
    * contents a caller sees.
    */
   public int getIntStackSize() {
      return this.delegate.getIntStackSize();
   }

   public int[] getIntStack() {
      return this.delegate.getIntStack();
   }

   public NodeCache getItemCompositionCache() {
      return this.delegate.getItemCompositionCache();
   }

   /**
    * The enum-keyed and int-keyed container lookups are forwarded independently, with no
    * conversion from InventoryID to an int in this class.
    */
   public ItemContainer getItemContainer(InventoryID inventory) {
      return this.delegate.getItemContainer(inventory);
   }

   public ItemContainer getItemContainer(int id) {
      return this.delegate.getItemContainer(id);
   }

   public HashTable<ItemContainer> getItemContainers() {
      return this.delegate.getItemContainers();
   }

   public int getItemCount() {
      return this.delegate.getItemCount();
   }

   public ItemComposition getItemDefinition(int id) {
      return this.delegate.getItemDefinition(id);
   }

   public NodeCache getItemModelCache() {
      return this.delegate.getItemModelCache();
   }

   public NodeCache getItemSpriteCache() {
      return this.delegate.getItemSpriteCache();
   }

   public int getKeyboardIdleTicks() {
      return this.delegate.getKeyboardIdleTicks();
   }

   public String getLauncherDisplayName() {
      return this.delegate.getLauncherDisplayName();
   }

   public LocalPoint getLocalDestinationLocation() {
      return this.delegate.getLocalDestinationLocation();
   }

   public Player getLocalPlayer() {
      return this.delegate.getLocalPlayer();
   }

   public int getLoginIndex() {
      return this.delegate.getLoginIndex();
   }

   public SpritePixels[] getMapDots() {
      return this.delegate.getMapDots();
   }

   public MapElementConfig getMapElementConfig(int id) {
      return this.delegate.getMapElementConfig(id);
   }

   public SpritePixels[] getMapIcons() {
      return this.delegate.getMapIcons();
   }

   public int[] getMapRegions() {
      return this.delegate.getMapRegions();
   }

   public IndexedSprite[] getMapScene() {
      return this.delegate.getMapScene();
   }

   /**
    * The entries array is returned as the delegate supplies it. setMenuEntries likewise passes the
    * caller's array through without copying, so later writes to that array may reach the
    * delegate's menu.
    */
   public MenuEntry[] getMenuEntries() {
      return this.delegate.getMenuEntries();
   }

   public int getMenuHeight() {
      return this.delegate.getMenuHeight();
   }

   public int getMenuScroll() {
      return this.delegate.getMenuScroll();
   }

   public int getMenuWidth() {
      return this.delegate.getMenuWidth();
   }

   public int getMenuX() {
      return this.delegate.getMenuX();
   }

   public int getMenuY() {
      return this.delegate.getMenuY();
   }

   public Menu getMenu() {
      return this.delegate.getMenu();
   }

   public IterableHashTable<MessageNode> getMessages() {
      return this.delegate.getMessages();
   }

   public double getMinimapZoom() {
      return this.delegate.getMinimapZoom();
   }

   public IndexedSprite[] getModIcons() {
      return this.delegate.getModIcons();
   }

   public Point getMouseCanvasPosition() {
      return this.delegate.getMouseCanvasPosition();
   }

   public int getMouseCurrentButton() {
      return this.delegate.getMouseCurrentButton();
   }

   public int getMouseIdleTicks() {
      return this.delegate.getMouseIdleTicks();
   }

   public long getMouseLastPressedMillis() {
      return this.delegate.getMouseLastPressedMillis();
   }

   public int getMusicVolume() {
      return this.delegate.getMusicVolume();
   }

   public NPCComposition getNpcDefinition(int id) {
      return this.delegate.getNpcDefinition(id);
   }

   public List<NPC> getNpcs() {
      return this.delegate.getNpcs();
   }

   public NodeCache getObjectCompositionCache() {
      return this.delegate.getObjectCompositionCache();
   }

   public ObjectComposition getObjectDefinition(int objectId) {
      return this.delegate.getObjectDefinition(objectId);
   }

   /**
    * The object stack mirrors the int stack: size and array are separate calls with no
    * synchronisation, and setObjectStackSize forwards the new size without checking it against the
    * array length.
    */
   public int getObjectStackSize() {
      return this.delegate.getObjectStackSize();
   }

   public Object[] getObjectStack() {
      return this.delegate.getObjectStack();
   }

   public int getOculusOrbFocalPointX() {
      return this.delegate.getOculusOrbFocalPointX();
   }

   public int getOculusOrbFocalPointY() {
      return this.delegate.getOculusOrbFocalPointY();
   }

   public int getOculusOrbState() {
      return this.delegate.getOculusOrbState();
   }

   public long getOverallExperience() {
      return this.delegate.getOverallExperience();
   }

   public int getPlane() {
      return this.delegate.getPlane();
   }

   public int[] getPlayerMenuTypes() {
      return this.delegate.getPlayerMenuTypes();
   }

   public boolean[] getPlayerOptionsPriorities() {
      return this.delegate.getPlayerOptionsPriorities();
   }

   public String[] getPlayerOptions() {
      return this.delegate.getPlayerOptions();
   }

   public List<Player> getPlayers() {
      return this.delegate.getPlayers();
   }

   public Preferences getPreferences() {
      return this.delegate.getPreferences();
   }

   public Deque<Projectile> getProjectiles() {
      return this.delegate.getProjectiles();
   }

   public int getRasterizer3D_clipMidX2() {
      return this.delegate.getRasterizer3D_clipMidX2();
   }

   public int getRasterizer3D_clipMidY2() {
      return this.delegate.getRasterizer3D_clipMidY2();
   }

   public int getRasterizer3D_clipNegativeMidX() {
      return this.delegate.getRasterizer3D_clipNegativeMidX();
   }

   public int getRasterizer3D_clipNegativeMidY() {
      return this.delegate.getRasterizer3D_clipNegativeMidY();
   }

   public Rasterizer getRasterizer() {
      return this.delegate.getRasterizer();
   }

   public Dimension getRealDimensions() {
      return this.delegate.getRealDimensions();
   }

   public int getRealSkillLevel(Skill skill) {
      return this.delegate.getRealSkillLevel(skill);
   }

   public int[] getRealSkillLevels() {
      return this.delegate.getRealSkillLevels();
   }

   public RenderOverview getRenderOverview() {
      return this.delegate.getRenderOverview();
   }

   public int getRevision() {
      return this.delegate.getRevision();
   }

   public int getScale() {
      return this.delegate.getScale();
   }

   public Scene getScene() {
      return this.delegate.getScene();
   }

   public Widget getScriptActiveWidget() {
      return this.delegate.getScriptActiveWidget();
   }

   public Widget getScriptDotWidget() {
      return this.delegate.getScriptDotWidget();
   }

   public Tile getSelectedSceneTile() {
      return this.delegate.getSelectedSceneTile();
   }

   public Widget getSelectedWidget() {
      return this.delegate.getSelectedWidget();
   }

   /**
    * Server-side and local variable getters are distinct delegate calls. The wrapper never falls
    * back from one to the other, so a value missing on one side is not filled from the other here.
    */
   public int getServerVarbitValue(int varbitId) {
      return this.delegate.getServerVarbitValue(varbitId);
   }

   public long getServerVarpLongValue(int varpId) {
      return this.delegate.getServerVarpLongValue(varpId);
   }

   public int getServerVarpValue(int varpId) {
      return this.delegate.getServerVarpValue(varpId);
   }

   public long[] getServerVarpsLong() {
      return this.delegate.getServerVarpsLong();
   }

   public int[] getServerVarps() {
      return this.delegate.getServerVarps();
   }

   public int getSkillExperience(Skill skill) {
      return this.delegate.getSkillExperience(skill);
   }

   public int[] getSkillExperiences() {
      return this.delegate.getSkillExperiences();
   }

   public int getSkyboxColor() {
      return this.delegate.getSkyboxColor();
   }

   /**
    * The file descriptor is returned as the delegate's own object. This class neither opens,
    * closes nor duplicates it.
    */
   public FileDescriptor getSocketFD() {
      return this.delegate.getSocketFD();
   }

   public Map<Integer, SpritePixels> getSpriteOverrides() {
      return this.delegate.getSpriteOverrides();
   }

   /**
    * Source, archive and file ids go straight through. A missing sprite set comes back exactly as
    * the delegate reports it, including null if that is what it returns.
    */
   public SpritePixels[] getSprites(IndexDataBase source, int archiveId, int fileId) {
      return this.delegate.getSprites(source, archiveId, fileId);
   }

   public Dimension getStretchedDimensions() {
      return this.delegate.getStretchedDimensions();
   }

   public NodeCache getStructCompositionCache() {
      return this.delegate.getStructCompositionCache();
   }

   public StructComposition getStructComposition(int structId) {
      return this.delegate.getStructComposition(structId);
   }

   public TextureProvider getTextureProvider() {
      return this.delegate.getTextureProvider();
   }

   public int getTickCount() {
      return this.delegate.getTickCount();
   }

   public int[][][] getTileHeights() {
      return this.delegate.getTileHeights();
   }

   public byte[][][] getTileSettings() {
      return this.delegate.getTileSettings();
   }

   public int getTopLevelInterfaceId() {
      return this.delegate.getTopLevelInterfaceId();
   }

   public WorldView getTopLevelWorldView() {
      return this.delegate.getTopLevelWorldView();
   }

   public int getTotalLevel() {
      return this.delegate.getTotalLevel();
   }

   public String getUsername() {
      return this.delegate.getUsername();
   }

   /**
    * This overload reads from the caller-supplied varps array. The one-argument form below does
    * not call it here, so which array that form reads is decided by the delegate.
    */
   public int getVarbitValue(int[] varps, int varbitId) {
      return this.delegate.getVarbitValue(varps, varbitId);
   }

   public int getVarbitValue(int varbitId) {
      return this.delegate.getVarbitValue(varbitId);
   }

   public VarbitComposition getVarbit(int id) {
      return this.delegate.getVarbit(id);
   }

   public int getVarcIntValue(int varc) {
      return this.delegate.getVarcIntValue(varc);
   }

   public Map<Integer, Object> getVarcMap() {
      return this.delegate.getVarcMap();
   }

   public String getVarcStrValue(int varc) {
      return this.delegate.getVarcStrValue(varc);
   }

   public long getVarpLongValue(int varpId) {
      return this.delegate.getVarpLongValue(varpId);
   }

   public int getVarpValue(int varpId) {
      return this.delegate.getVarpValue(varpId);
   }

   public long[] getVarpsLong() {
      return this.delegate.getVarpsLong();
   }

   public int[] getVarps() {
      return this.delegate.getVarps();
   }

   public int getViewportHeight() {
      return this.delegate.getViewportHeight();
   }

   public int getViewportWidth() {
      return this.delegate.getViewportWidth();
   }

   public int getViewportXOffset() {
      return this.delegate.getViewportXOffset();
   }

   public int getViewportYOffset() {
      return this.delegate.getViewportYOffset();
   }

   public int getWeight() {
      return this.delegate.getWeight();
   }

   public WidgetConfigNode getWidgetConfig(Widget widget) {
      return this.delegate.getWidgetConfig(widget);
   }

   public HashTable<WidgetConfigNode> getWidgetFlags() {
      return this.delegate.getWidgetFlags();
   }

   public Widget[] getWidgetRoots() {
      return this.delegate.getWidgetRoots();
   }

   public NodeCache getWidgetSpriteCache() {
      return this.delegate.getWidgetSpriteCache();
   }

   public Map<Integer, SpritePixels> getWidgetSpriteOverrides() {
      return this.delegate.getWidgetSpriteOverrides();
   }

   /**
    * The WidgetInfo, group-and-child and packed-id lookups are forwarded independently. This class
    * does no packing or unpacking of ids, so each form's mapping belongs to the delegate.
    */
   public Widget getWidget(WidgetInfo info) {
      return this.delegate.getWidget(info);
   }

   public Widget getWidget(int groupId, int childId) {
      return this.delegate.getWidget(groupId, childId);
   }

   public Widget getWidget(int packedId) {
      return this.delegate.getWidget(packedId);
   }

   public String getWorldHost() {
      return this.delegate.getWorldHost();
   }

   public World[] getWorldList() {
      return this.delegate.getWorldList();
   }

   public WorldMap getWorldMap() {
      return this.delegate.getWorldMap();
   }

   /**
    * The EnumSet comes back as the delegate returns it. No defensive copy is taken, so mutating it
    * may affect the delegate's set.
    */
   public EnumSet<WorldType> getWorldType() {
      return this.delegate.getWorldType();
   }

   public WorldView getWorldView(int id) {
      return this.delegate.getWorldView(id);
   }

   public int getWorld() {
      return this.delegate.getWorld();
   }

   public boolean hasHintArrow() {
      return this.delegate.hasHintArrow();
   }

   public void hopToWorld(World world) {
      this.delegate.hopToWorld(world);
   }

   /**
    * Forwards only. This wrapper's own Canvas is not added to a container, sized or shown during
    * initialisation.
    */
   public void initialize() {
      this.delegate.initialize();
   }

   /**
    * The resize flag is passed as given. This class does not update its own Canvas bounds in
    * response to stretching or resizing.
    */
   public void invalidateStretching(boolean resize) {
      this.delegate.invalidateStretching(resize);
   }

   public boolean isCameraShakeDisabled() {
      return this.delegate.isCameraShakeDisabled();
   }

   public boolean isClientThread() {
      return this.delegate.isClientThread();
   }

   public boolean isDraggingWidget() {
      return this.delegate.isDraggingWidget();
   }

   /**
    * Name matching, including case and any formatting, is entirely the delegate's. mustBeLoggedIn
    * is forwarded unchanged.
    */
   public boolean isFriended(String name, boolean mustBeLoggedIn) {
      return this.delegate.isFriended(name, mustBeLoggedIn);
   }

   public boolean isGpu() {
      return this.delegate.isGpu();
   }

   public boolean isInInstancedRegion() {
      return this.delegate.isInInstancedRegion();
   }

   public boolean isKeyPressed(int keyCode) {
      return this.delegate.isKeyPressed(keyCode);
   }

   public boolean isMenuOpen() {
      return this.delegate.isMenuOpen();
   }

   public boolean isMenuScrollable() {
      return this.delegate.isMenuScrollable();
   }

   public boolean isMinimapZoom() {
      return this.delegate.isMinimapZoom();
   }

   public boolean isMouseoverTextEnabled() {
      return this.delegate.isMouseoverTextEnabled();
   }

   public boolean isOnLoginScreen() {
      return this.delegate.isOnLoginScreen();
   }

   public boolean isPrayerActive(Prayer prayer) {
      return this.delegate.isPrayerActive(prayer);
   }

   public boolean isResized() {
      return this.delegate.isResized();
   }

   public boolean isRuneLiteObjectRegistered(RuneLiteObjectController controller) {
      return this.delegate.isRuneLiteObjectRegistered(controller);
   }

   public boolean isStretchedEnabled() {
      return this.delegate.isStretchedEnabled();
   }

   public boolean isStretchedFast() {
      return this.delegate.isStretchedFast();
   }

   public boolean isWidgetSelected() {
      return this.delegate.isWidgetSelected();
   }

   public Animation loadAnimation(int id) {
      return this.delegate.loadAnimation(id);
   }

   public ModelData loadModelData(int id) {
      return this.delegate.loadModelData(id);
   }

   /**
    * Both colour arrays go through by reference with no check that their lengths match. The plain
    * id overload below is forwarded separately, not as a call with empty arrays.
    */
   public Model loadModel(int id, short[] colorToFind, short[] colorToReplace) {
      return this.delegate.loadModel(id, colorToFind, colorToReplace);
   }

   public Model loadModel(int id) {
      return this.delegate.loadModel(id);
   }

   public String macroExpand(String text) {
      return this.delegate.macroExpand(text);
   }

   /**
    * Seven positional arguments go through in order, and four of them are ints. Swapping param0
    * and param1 at a call site compiles silently and targets a different menu position.
    */
   public void menuAction(int param0, int param1, MenuAction action, int id, int itemId, String option, String target) {
      this.delegate.menuAction(param0, param1, action, id, itemId, option, target);
   }

   /**
    * No check against models.length is made. A length larger than the array, or a null element, is
    * left for the delegate to handle.
    */
   public ModelData mergeModels(ModelData[] models, int length) {
      return this.delegate.mergeModels(models, length);
   }

   public ModelData mergeModels(ModelData[] models) {
      return this.delegate.mergeModels(models);
   }

   /**
    * Component id comes before interface id; both are ints, so reversing them compiles. The
    * returned node is the delegate's, and closeInterface expects that same node back.
    */
   public WidgetNode openInterface(int componentId, int interfaceId, int modalMode) {
      return this.delegate.openInterface(componentId, interfaceId, modalMode);
   }

   public void openWorldHopper() {
      this.delegate.openWorldHopper();
   }

   /**
    * Four overloads drop trailing parameters in turn: delay, then range with position, then
    * volume. Each forwards on its own, so defaults for omitted values are chosen by the delegate,
    * not filled in here.
    */
   public void playSoundEffect(int id, int x, int y, int range, int delay) {
      this.delegate.playSoundEffect(id, x, y, range, delay);
   }

   public void playSoundEffect(int id, int x, int y, int range) {
      this.delegate.playSoundEffect(id, x, y, range);
   }

   public void playSoundEffect(int id, int volume) {
      this.delegate.playSoundEffect(id, volume);
   }

   public void playSoundEffect(int id) {
      this.delegate.playSoundEffect(id);
   }

   public void queueChangedSkill(Skill skill) {
      this.delegate.queueChangedSkill(skill);
   }

   public void queueChangedVarp(int varp) {
      this.delegate.queueChangedVarp(varp);
   }

   public void refreshChat() {
      this.delegate.refreshChat();
   }

   /**
    * Register, remove and isRuneLiteObjectRegistered all forward the same controller reference.
    * Registering a controller twice is not guarded against here.
    */
   public void registerRuneLiteObject(RuneLiteObjectController controller) {
      this.delegate.registerRuneLiteObject(controller);
   }

   public void removeRuneLiteObject(RuneLiteObjectController controller) {
      this.delegate.removeRuneLiteObject(controller);
   }

   public void resetHealthBarCaches() {
      this.delegate.resetHealthBarCaches();
   }

   public void resizeCanvas() {
      this.delegate.resizeCanvas();
   }

   /**
    * The argument array goes to the delegate uncopied. Its layout is checked by nothing in this
    * class, so malformed arguments fail on the delegate's side.
    */
   public void runScript(Object[] args) {
      this.delegate.runScript(args);
   }

   public void setAllWidgetsAreOpTargetable(boolean targetable) {
      this.delegate.setAllWidgetsAreOpTargetable(targetable);
   }

   public void setAnimationInterpolationFilter(IntPredicate filter) {
      this.delegate.setAnimationInterpolationFilter(filter);
   }

   public void setCameraFocalPointX(float x) {
      this.delegate.setCameraFocalPointX(x);
   }

   public void setCameraFocalPointY(float y) {
      this.delegate.setCameraFocalPointY(y);
   }

   public void setCameraFocalPointZ(float z) {
      this.delegate.setCameraFocalPointZ(z);
   }

   public void setCameraMode(int mode) {
      this.delegate.setCameraMode(mode);
   }

   public void setCameraMouseButtonMask(int mask) {
      this.delegate.setCameraMouseButtonMask(mask);
   }

   public void setCameraPitchRelaxerEnabled(boolean enabled) {
      this.delegate.setCameraPitchRelaxerEnabled(enabled);
   }

   public void setCameraPitchTarget(int pitch) {
      this.delegate.setCameraPitchTarget(pitch);
   }

   public void setCameraShakeDisabled(boolean disabled) {
      this.delegate.setCameraShakeDisabled(disabled);
   }

   public void setCameraSpeed(float speed) {
      this.delegate.setCameraSpeed(speed);
   }

   public void setCameraYawTarget(int yaw) {
      this.delegate.setCameraYawTarget(yaw);
   }

   /**
    * The int is forwarded unchanged; this class gives it no meaning.
    */
   public void setClient(int value) {
      this.delegate.setClient(value);
   }

   public void setCompass(SpritePixels sprite) {
      this.delegate.setCompass(sprite);
   }

   public void setConfiguration(ClientConfiguration configuration) {
      this.delegate.setConfiguration(configuration);
   }

   public void setDraggedOnWidget(Widget widget) {
      this.delegate.setDraggedOnWidget(widget);
   }

   public void setDraw2DMask(int mask) {
      this.delegate.setDraw2DMask(mask);
   }

   public void setDrawCallbacks(DrawCallbacks callbacks) {
      this.delegate.setDrawCallbacks(callbacks);
   }

   public void setExpandedMapLoading(int chunks) {
      this.delegate.setExpandedMapLoading(chunks);
   }

   public void setFreeCameraSpeed(int speed) {
      this.delegate.setFreeCameraSpeed(speed);
   }

   /**
    * Sets the delegate's state directly; this wrapper keeps no copy of the game state.
    */
   public void setGameState(GameState state) {
      this.delegate.setGameState(state);
   }

   public void setGeSearchResultCount(int count) {
      this.delegate.setGeSearchResultCount(count);
   }

   public void setGeSearchResultIds(short[] ids) {
      this.delegate.setGeSearchResultIds(ids);
   }

   public void setGeSearchResultIndex(int index) {
      this.delegate.setGeSearchResultIndex(index);
   }

   public void setGpuFlags(int flags) {
      this.delegate.setGpuFlags(flags);
   }

   /**
    * Four reference-typed overloads are chosen at compile time by the argument's static type. A
    * bare null literal is ambiguous among them and does not compile without a cast; clearHintArrow
    * is the separate call for removing the arrow.
    */
   public void setHintArrow(LocalPoint point) {
      this.delegate.setHintArrow(point);
   }

   public void setHintArrow(WorldPoint point) {
      this.delegate.setHintArrow(point);
   }

   public void setHintArrow(NPC npc) {
      this.delegate.setHintArrow(npc);
   }

   public void setHintArrow(Player player) {
      this.delegate.setHintArrow(player);
   }

   public void setIdleTimeout(int ticks) {
      this.delegate.setIdleTimeout(ticks);
   }

   /**
    * The new size goes through unchecked. A value beyond the int stack's length is not rejected
    * here.
    */
   public void setIntStackSize(int size) {
      this.delegate.setIntStackSize(size);
   }

   public void setInventoryDragDelay(int delay) {
      this.delegate.setInventoryDragDelay(delay);
   }

   public void setInvertPitch(boolean invert) {
      this.delegate.setInvertPitch(invert);
   }

   public void setInvertYaw(boolean invert) {
      this.delegate.setInvertYaw(invert);
   }

   public void setLoginScreen(SpritePixels pixels) {
      this.delegate.setLoginScreen(pixels);
   }

   public void setMenuEntries(MenuEntry[] entries) {
      this.delegate.setMenuEntries(entries);
   }

   public void setMenuScroll(int scroll) {
      this.delegate.setMenuScroll(scroll);
   }

   public void setMinimapTileDrawer(TileFunction drawTile) {
      this.delegate.setMinimapTileDrawer(drawTile);
   }

   /**
    * The boolean and double overloads mean different things. An int argument such as 2 widens to
    * the double form, never the boolean one.
    */
   public void setMinimapZoom(boolean enabled) {
      this.delegate.setMinimapZoom(enabled);
   }

   public void setMinimapZoom(double zoom) {
      this.delegate.setMinimapZoom(zoom);
   }

   public void setModIcons(IndexedSprite[] modIcons) {
      this.delegate.setModIcons(modIcons);
   }

   public void setMouseoverTextEnabled(boolean enabled) {
      this.delegate.setMouseoverTextEnabled(enabled);
   }

   public void setMusicVolume(int volume) {
      this.delegate.setMusicVolume(volume);
   }

   public void setObjectStackSize(int size) {
      this.delegate.setObjectStackSize(size);
   }

   public void setOculusOrbNormalSpeed(int speed) {
      this.delegate.setOculusOrbNormalSpeed(speed);
   }

   public void setOculusOrbState(int state) {
      this.delegate.setOculusOrbState(state);
   }

   public void setOtlTokenRequester(OtlTokenRequester requester) {
      this.delegate.setOtlTokenRequester(requester);
   }

   /**
    * Credential strings are forwarded as the same references. This class does not store, trim or
    * clear them.
    */
   public void setOtp(String otp) {
      this.delegate.setOtp(otp);
   }

   public void setPassword(String password) {
      this.delegate.setPassword(password);
   }

   public void setRefreshTokenRequester(RefreshAccessTokenRequester requester) {
      this.delegate.setRefreshTokenRequester(requester);
   }

   public void setScalingFactor(int factor) {
      this.delegate.setScalingFactor(factor);
   }

   public void setShouldRenderLoginScreenFire(boolean render) {
      this.delegate.setShouldRenderLoginScreenFire(render);
   }

   public void setSkyboxColor(int color) {
      this.delegate.setSkyboxColor(color);
   }

   public void setStretchedEnabled(boolean enabled) {
      this.delegate.setStretchedEnabled(enabled);
   }

   public void setStretchedFast(boolean fast) {
      this.delegate.setStretchedFast(fast);
   }

   public void setStretchedIntegerScaling(boolean integerScaling) {
      this.delegate.setStretchedIntegerScaling(integerScaling);
   }

   public void setStretchedKeepAspectRatio(boolean keepAspectRatio) {
      this.delegate.setStretchedKeepAspectRatio(keepAspectRatio);
   }

   public void setTickCount(int tickCount) {
      this.delegate.setTickCount(tickCount);
   }

   public void setUnlockedFpsTarget(int fps) {
      this.delegate.setUnlockedFpsTarget(fps);
   }

   public void setUnlockedFps(boolean unlock) {
      this.delegate.setUnlockedFps(unlock);
   }

   public void setUsername(String name) {
      this.delegate.setUsername(name);
   }

   /**
    * The array overload writes into the caller-supplied varps array through the delegate.
    * setVarbit below is forwarded separately and leaves it to the delegate which array is written.
    */
   public void setVarbitValue(int[] varps, int varbit, int value) {
      this.delegate.setVarbitValue(varps, varbit, value);
   }

   public void setVarbit(int varbit, int value) {
      this.delegate.setVarbit(varbit, value);
   }

   public void setVarcIntValue(int varc, int value) {
      this.delegate.setVarcIntValue(varc, value);
   }

   public void setVarcStrValue(int varc, String value) {
      this.delegate.setVarcStrValue(varc, value);
   }

   /**
    * The long and int varp setters are distinct delegate calls. No narrowing happens here, so a
    * long value outside int range reaches the delegate intact.
    */
   public void setVarpLongValue(int varp, long value) {
      this.delegate.setVarpLongValue(varp, value);
   }

   public void setVarpValue(int varp, int value) {
      this.delegate.setVarpValue(varp, value);
   }

   public void setWidgetSelected(boolean selected) {
      this.delegate.setWidgetSelected(selected);
   }

   /**
    * Forwards the stop request only; this wrapper's Canvas is not removed or disposed as part of
    * it.
    */
   public void stopNow() {
      this.delegate.stopNow();
   }

   /**
    * Session id, character id and display name are three Strings in positional order. Swapping any
    * two compiles, so call sites must keep the declared order.
    */
   public void switchJagexAccount(String sessionId, String characterId, String displayName) {
      this.delegate.switchJagexAccount(sessionId, characterId, displayName);
   }

   public void unblockStartup() {
      this.delegate.unblockStartup();
   }

   /**
    * Overrides Component's method so callers treating this wrapper as a Canvas get the delegate
    * canvas's configuration instead of this component's own. The delegate's canvas is fetched on
    * each call, so a replaced canvas is picked up. If getCanvas returns null, this throws a
    * NullPointerException.
    */
   public GraphicsConfiguration getGraphicsConfiguration() {
      return this.delegate.getCanvas().getGraphicsConfiguration();
   }

   /**
    * Reads the cursor from the delegate's canvas each time. setCursor is not overridden, so a
    * cursor set on this wrapper changes only its own field, and this getter still reports the
    * delegate canvas's cursor.
    */
   public Cursor getCursor() {
      return this.delegate.getCanvas().getCursor();
   }
}
