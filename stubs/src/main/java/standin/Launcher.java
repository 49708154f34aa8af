// Host-side start: boots in ./run and ticks 20 times a second for the seconds given.
package standin;

import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Launcher");

    private Launcher() {
    }

    public static void main(String[] args) throws InterruptedException {
        int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 60;
        Host host = Host.boot(Path.of("run"));
        int ticks = seconds * 20;
        LOGGER.info("Running {} s ({} ticks)", seconds, ticks);
        int seen = 0;
        long start = System.nanoTime();
        for (int i = 1; i <= ticks; i++) {
            host.tick();
            List<String> chat = host.chat();
            for (; seen < chat.size(); seen++) {
                LOGGER.info("[chat to {}] {}", host.player.getName().getString(), chat.get(seen));
            }
            if (i % 200 == 0) {
                LOGGER.info("{} s: game time {}", i / 20, host.level.getGameTime());
            }
            // A late tick is followed at once by those it missed, however far behind, unlike the
            // game's server, which drops the backlog.
            long wait = start + i * 50_000_000L - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            }
        }
        host.server.halt();
        LOGGER.info("Stopped after {} ticks", ticks);
        System.exit(0); // the game ends its process when it stops, mod threads included
    }
}
