// Stand-in for the host platform's log, handing on to slf4j.
package kd.bos.logging;

public interface Log {
    void info(String message);

    void info(String format, Object... args);

    void debug(String message);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable throwable);

    void error(Throwable throwable);
}
