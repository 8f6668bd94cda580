package com.gartenex.guardfix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Plumbing comum aos traces fora do log de debug (ver GuardFixConfig): toda linha é enfileirada
 * e gravada em segundo plano, para que a escrita em disco não rode na thread do jogo.
 *
 * Quem usa fornece o nome do arquivo (raiz do jogo, via FMLPaths.GAMEDIR) e o nome da
 * thread de escrita. O arquivo é aberto dentro da própria thread de escrita, que só sobe
 * na chegada da primeira linha. Erros de E/S são engolidos pelo loop - trace nunca pode derrubar o jogo.
 */
final class AsyncFileLog {
    private final Path file;
    private final String threadName;
    private final LinkedBlockingQueue<String> pending =
            new LinkedBlockingQueue<>();
    private Thread writer;

    AsyncFileLog(String fileName, String threadName) {
        this.file = FMLPaths.GAMEDIR.get().resolve(fileName);
        this.threadName = threadName;
    }

    /**
     * Enfileira UMA linha, pronta para o arquivo. Lazy: a thread de escrita (daemon) sobe na primeira
     * chamada, e de novo na primeira depois de um erro de E/S.
     */
    void offer(String line) {
        // The unlocked check skips the lock on every line once the writer exists. The second check
        // inside the lock means two threads racing on the first line still start only one writer.
        if (writer == null) {
            synchronized (this) {
                if (writer == null) {
                    Thread t = new Thread(this::drainLoop, threadName);
                    // Daemon, so the writer never keeps the JVM alive. Nothing waits for the queue
                    // to drain at exit.
                    t.setDaemon(true);
                    t.start();
                    writer = t;
                }
            }
        }
        // The queue is unbounded, so this never blocks the calling game thread.
        pending.offer(line);
    }

    /** Loop da thread de escrita: drena a fila para o arquivo aberto em append. Morre com a JVM. */
    private void drainLoop() {
        try (BufferedWriter out = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            for (;;) {
                // take() sleeps until a line arrives. The poll loop then writes whatever else is
                // queued, so a burst costs one flush.
                out.write(pending.take());
                out.newLine();
                String next;
                while ((next = pending.poll()) != null) {
                    out.write(next);
                    out.newLine();
                }
                // Flushing after each batch keeps the file readable while the game is still
                // running.
                out.flush();
            }
        } catch (InterruptedException ie) {
            // Restores the interrupt flag; the loop, and with it the thread, ends here.
            Thread.currentThread().interrupt();
        } catch (IOException ignored) {
            // Erros de E/S são irrelevantes para um trace diagnóstico: descarta o que ficou na fila
            // e deixa a próxima linha subir uma nova thread de escrita, que reabre o arquivo.
            pending.clear();
            writer = null;
        }
    }

    /**
     * Mini-formatador estilo SLF4J restrito a "{}".
     * Argumentos excedentes são ignorados; "{}" sem argumento permanece literal.
     */
    static String format(String template, Object... args) {
        StringBuilder sb = new StringBuilder();
        int argIndex = 0;
        for (int i = 0; i < template.length(); ) {
            // Example: format("a{}b{}", 1) gives "a1b{}". A lone '{' or '}' is copied as is.
            if (i + 1 < template.length() && template.charAt(i) == '{' && template.charAt(i + 1) == '}') {
                sb.append(argIndex < args.length ? String.valueOf(args[argIndex++]) : "{}");
                i += 2;
            } else {
                sb.append(template.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Stack de chamadores, curto e na ordem mais-próximo-primeiro, pulando tudo que é nosso
     * (com.gartenex.guardfix, métodos com guardfix$ no nome) e java./jdk./org.spongepowered. No máximo {@code max} entradas.
     */
    static String callers(int max) {
        StringBuilder sb = new StringBuilder();
        int added = 0;
        // The first frame is callers() itself; the package filter drops it along with the trace
        // classes that call it.
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String cls = e.getClassName();
            String method = e.getMethodName();
            if (cls.startsWith("com.gartenex.guardfix") || method.contains("guardfix$") || cls.startsWith("java.")
                    || cls.startsWith("jdk.") || cls.startsWith("org.spongepowered")) {
                continue;
            }
            if (added > 0) {
                sb.append(" <- ");
            }
            // "a.b.Foo" becomes "Foo". A class name with no dot stays whole, because lastIndexOf
            // returns -1 and the substring starts at 0.
            sb.append(cls.substring(cls.lastIndexOf('.') + 1)).append('.').append(method)
                    .append(':').append(e.getLineNumber());
            // The check runs after the increment, so max of 0 or less still yields one entry.
            if (++added >= max) {
                break;
            }
        }
        return sb.toString();
    }
}
