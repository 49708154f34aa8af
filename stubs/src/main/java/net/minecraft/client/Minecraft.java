// Stand-in for the host's net.minecraft.client.Minecraft: the client singleton (screen, task queue, connection).
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public Screen screen;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile ClientPacketListener connection;
    private int guiWidth = 427, guiHeight = 240;

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    // Queued for the client thread; run by runTasks().
    public void execute(Runnable task) { tasks.add(task); }

    // Host: drains the queue (tasks queued while draining run too); returns how many ran.
    public int runTasks() {
        int n = 0;
        for (Runnable r; (r = tasks.poll()) != null; n++) r.run();
        return n;
    }

    // Host: one client tick: queued tasks, then the open screen's tick.
    public void tick() {
        runTasks();
        if (screen != null) screen.tick();
    }

    public void setScreen(Screen newScreen) {
        Screen old = this.screen;
        if (old != null && old != newScreen) old.removed();
        this.screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }

    // Host: a window resize; the open screen is laid out again.
    public void resizeGui(int width, int height) {
        this.guiWidth = width;
        this.guiHeight = height;
        if (screen != null) screen.resize(this, width, height);
    }

    // Host: paints the open screen (if any) into a fresh GuiGraphics of the GUI size.
    public GuiGraphics renderScreen(int mouseX, int mouseY, float partialTick) {
        GuiGraphics g = new GuiGraphics(guiWidth, guiHeight);
        if (screen != null) screen.render(g, mouseX, mouseY, partialTick);
        return g;
    }

    public ClientPacketListener getConnection() { return connection; }

    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }
}
