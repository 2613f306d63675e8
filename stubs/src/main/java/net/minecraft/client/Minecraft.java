// Stand-in for Minecraft's client (not the real game): one client object with its level, player, options, window, font, renderers, models, sounds and resources; nothing is drawn.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ItemModelShaper;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac"); // ON_OSX
    private static Minecraft instance;

    public final Font f_91062_ = new Font(); // font
    public final Options f_91066_ = new Options(); // options
    public ClientLevel f_91073_; // level
    public LocalPlayer f_91074_; // player
    public MultiPlayerGameMode f_91072_; // gameMode
    public Screen f_91080_; // screen
    private final Window window = new Window(854, 480);
    private final RenderTarget mainRenderTarget;
    private final ResourceManager resourceManager = ResourceManager.classPath("assets");
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(f_91062_, entityModels);
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private boolean pause;
    private float frameTime;

    private Minecraft() {
        this.mainRenderTarget = new TextureTarget(window.m_85441_(), window.m_85442_(), true, f_91002_);
        this.mainRenderTarget.m_83947_(true);
        this.itemRenderer = new ItemRenderer(new ItemModelShaper(modelManager),
                new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels));
        this.entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, entityModels);
    }

    /** The client; made on first use. */
    public static synchronized Minecraft m_91087_() { // getInstance
        // Made on the first call here; the real client is built once at startup and getInstance
        // only returns that object.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public boolean m_91104_() { return pause; } // isPaused

    /** Pauses or resumes the game (as the pause menu does in single player). */
    public void setPaused(boolean paused) { this.pause = paused; }

    /**
     * Returns what setFrameTime last stored, even while paused; the real client reads its tick
     * timer and holds the value while paused.
     */
    public float m_91296_() { return frameTime; } // getFrameTime: partial tick of the frame being drawn

    /** Sets the partial tick of the frame being drawn (0..1). */
    public void setFrameTime(float partialTick) { this.frameTime = partialTick; }

    /**
     * Only stores the screen and calls init with the scaled window size; the real client also
     * calls removed() on the previous screen first.
     */
    public void m_91152_(Screen screen) { // setScreen
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() { return window; } // getWindow

    public RenderTarget m_91385_() { return mainRenderTarget; } // getMainRenderTarget

    public RenderBuffers m_91269_() { return renderBuffers; } // renderBuffers

    public ResourceManager m_91098_() { return resourceManager; } // getResourceManager

    public EntityModelSet m_167973_() { return entityModels; } // getEntityModels

    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; } // getBlockEntityRenderDispatcher

    public ModelManager m_91304_() { return modelManager; } // getModelManager

    public ItemRenderer m_91291_() { return itemRenderer; } // getItemRenderer

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; } // getEntityRenderDispatcher

    public SoundManager m_91106_() { return soundManager; } // getSoundManager
}
