package com.garnolio;

import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;

import example.host.Main;
import example.tierlist.TierListServer;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/**
 * One host per test JVM, as a run starts it: the tier-list replacement on 127.0.0.1, the host example's Mixin runtime
 * and console, and four joined players. Output lines keep their § colour codes.
 */
public final class TestHost {
    static final List<String> LOG = new CopyOnWriteArrayList<>();
    private static final BlockingQueue<String> OUT = new LinkedBlockingQueue<>();
    private static Consumer<String> console;

    private TestHost() {
    }

    public static synchronized void start() throws Exception {
        if (console != null) {
            return;
        }
        File config = Path.of(System.getProperty("example.runDir"), "config", "garnolio.json").toFile();
        config.delete();
        HttpServer server = TierListServer.start(0, Path.of("stubs/tierlist/players.json"));
        System.setProperty("tierlist.port", String.valueOf(server.getAddress().getPort()));

        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        context.getConfiguration().getRootLogger().addAppender(appender, Level.INFO, null);
        context.updateLoggers();

        console = Main.boot(OUT::add);
        for (String name : List.of("Steve", "Steve2", "Alex", "Herobrine")) {
            run("join " + name, name + " joined");
        }
    }

    /** Runs one console line; returns its output up to the first line that contains last (§ codes left out). */
    static List<String> run(String line, String last) throws InterruptedException {
        OUT.clear();
        console.accept(line);
        List<String> lines = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            String next = OUT.poll(100, TimeUnit.MILLISECONDS);
            if (next != null) {
                lines.add(next);
                if (plain(next).contains(last)) {
                    return lines;
                }
            }
        }
        return fail("no line containing '" + last + "' after '" + line + "': " + lines);
    }

    /** Runs the line again until its output, up to last, holds a line that the condition accepts; returns that line. */
    static String await(String line, String last, Predicate<String> condition) throws InterruptedException {
        List<String> lines = List.of();
        for (int i = 0; i < 50; i++) {
            lines = run(line, last);
            for (String output : lines) {
                if (condition.test(output)) {
                    return output;
                }
            }
            Thread.sleep(200);
        }
        return fail("'" + line + "' never printed the awaited line: " + lines);
    }

    /** Sets the configured communities, in any order, through the commands; positions reset to the default. */
    static void communities(String... ids) throws InterruptedException {
        for (String id : List.of("mctiers", "pvptiers", "subtiers", "tiertest")) {
            run("/tier community remove " + id, "");
        }
        for (String id : ids) {
            run("/tier community add " + id, "");
        }
    }

    static String plain(String line) {
        return line.replaceAll("§.", "");
    }
}
