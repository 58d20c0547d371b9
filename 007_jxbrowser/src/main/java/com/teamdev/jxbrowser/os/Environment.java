/*
 * Answers questions about the running platform from system properties, environment variables and
 * the Java runtime: the operating system family and version, the JVM architecture, the Java
 * version and default folders. checkEnvironment and isSupported combine the OS and JRE rules. For
 * those checks, simpleJreVersion turns every Java version into a two-part "1.N" string so it can
 * be compared with the fixed Version constants. The folder lookups call the LOCALAPPDATA lookup
 * only after isWindows, because that lookup throws on other systems. All members are static and
 * keep no state between calls.
 */
package com.teamdev.jxbrowser.os;

import com.teamdev.jxbrowser.VersionInfo;
import com.teamdev.jxbrowser.internal.Version;
import com.teamdev.jxbrowser.logging.Logger;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings("UtilityClass")
public final class Environment {

    /**
     * These are the thresholds for the OS and Java checks below; Java versions are normalised to
     * the "1.N" form before comparison, so JRE_8_VERSION reads as 1.8.
     */
    private static final Version JRE_8_VERSION = new Version(1, 8);
    private static final Version MIN_WIN_VERSION = new Version(10, 0);
    private static final Version MIN_MAC_VERSION = new Version(10, 13);
    private static final Version MAC_BIG_SUR_VERSION = new Version(10, 16);

    public static boolean isWindows() {
        return osName().startsWith("Windows");
    }

    public static boolean isWindows64() {
        // Tests whether the ProgramFiles(x86) variable exists, so the answer comes from the
        // Windows environment rather than from the JVM's os.arch value.
        return System.getenv("ProgramFiles(x86)") != null;
    }

    public static boolean isMac() {
        return osName().startsWith("Mac");
    }

    public static boolean isMacBigSur() {
        return isMac() &&
               Version.parse(osVersion()).compareTo(MAC_BIG_SUR_VERSION) >= 0;
    }

    public static boolean isJavaFX() {
        // The JavaFX runtime is on the class path.
        try {
            // Class.forName also initialises the class when it is found; a missing class means no
            // JavaFX and gives false.
            Class.forName("javafx.application.Platform");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isLinux() {
        return osName().startsWith("Linux");
    }

    public static boolean is64Bit() {
        // os.arch names the JVM's architecture; "arm" is neither 64-bit here nor 32-bit in
        // is32Bit, so both return false for it.
        String arch = jvmArch();
        return "amd64".equals(arch) ||
               "x86_64".equals(arch) ||
               "aarch64".equals(arch);
    }

    public static boolean is32Bit() {
        String arch = jvmArch();
        return "x86".equals(arch) || "i386".equals(arch);
    }

    public static boolean isArm() {
        String arch = jvmArch();
        return "aarch64".equals(arch) || "arm".equals(arch);
    }

    public static Path defaultChromiumDir() {
        // The path is held in an AtomicReference so the ifPresent method reference can replace it.
        // It starts as the temp folder and becomes LOCALAPPDATA only on Windows when that variable
        // is set, so a LOCALAPPDATA of C:\Local gives C:\Local\JxBrowser\<version>.
        AtomicReference<Path> appDir = new AtomicReference<>(userTempDir());
        if (isWindows()) {
            win32UserAppDataLocalDir().ifPresent(appDir::set);
        }
        return appDir.get()
                     .resolve("JxBrowser")
                     .resolve(VersionInfo.version())
                     .toAbsolutePath();
    }

    public static boolean isJre8() {
        return Version.parse(simpleJreVersion()).compareTo(JRE_8_VERSION) == 0;
    }

    public static boolean isJRE6() {
        return Version.parse(simpleJreVersion()).compareTo(new Version(1, 6)) == 0;
    }

    public static void checkEnvironment() {
        // The OS is checked first, so on an unsupported OS the JRE message is never produced.
        if (!isOsSupported()) {
            String message =
                    "Unsupported operating system. Supported OS: " +
                    "Windows 10 and higher, Windows Server 2016 and higher, " +
                    "macOS 10.13 and higher, Linux 64-bit. " +
                    "Current OS: " + osName() + ", version: " + osVersion();
            throw new EnvironmentException(message);
        }
        if (!isJreSupported()) {
            throw new EnvironmentException(
                    "Unsupported JRE version. Supported versions: JRE 8 and higher." +
                    " Current version: " + jreVersion()
            );
        }
    }

    public static boolean isSupported() {
        return isOsSupported() && isJreSupported();
    }

    public static void traceEnvironment() {
        if (!Logger.isInfoEnabled()) {
            return;
        }
        Logger.info("{0} {1}", osName(), osVersion());
        Logger.info("Java {0} {1} ({2})", jreVersion(), is64Bit() ? " 64-bit" : " 32-bit", Environment.jvmArch());
        Logger.info("JxBrowser version: {0}", VersionInfo.version());
        Logger.info("Chromium version: {0}", VersionInfo.chromiumVersion());
        Logger.info("Temp folder: {0}", userTempDir());
        if (isWindows()) {
            // This is guarded by isWindows because win32UserAppDataLocalDir throws on other
            // systems; the Optional itself is what gets logged.
            Logger.info("AppData folder: {0}", Environment.win32UserAppDataLocalDir());
        }
    }

    public static Optional<Path> win32UserAppDataLocalDir() {
        // Callers must check isWindows first; an unset LOCALAPPDATA yields an empty Optional, with
        // no fallback here.
        if (!isWindows()) {
            throw new IllegalStateException("Unsupported operating system");
        }
        String localAppDataEnv = System.getenv("LOCALAPPDATA");
        if (localAppDataEnv != null) {
            return Optional.of(Paths.get(localAppDataEnv));
        }
        return Optional.empty();
    }

    public static Path userTempDir() {
        return path("java.io.tmpdir");
    }

    public static Path userHomeDir() {
        return path("user.home");
    }

    private Environment() {
    }

    private static String property(String name) {
        return System.getProperty(name);
    }

    private static Path path(String propertyName) {
        return Paths.get(property(propertyName));
    }

    private static String osName() {
        return property("os.name");
    }

    private static String osVersion() {
        return property("os.version");
    }

    private static String jreVersion() {
        return property("java.version");
    }

    private static String jvmArch() {
        return property("os.arch");
    }

    private static boolean isOsSupported() {
        if (isWindows()) {
            // On JRE 8 the Windows version is not compared, so any Windows counts as supported and
            // a warning is logged.
            if (!isWinVersionDetectable()) {
                Logger.warn("Couldn't check if this Windows version is supported. See JDK-8066504.");
                return true; // See JDK-8066504.
            }
            return Version.parse(osVersion()).compareTo(MIN_WIN_VERSION) >= 0;
        } else if (isMac()) {
            return Version.parse(osVersion()).compareTo(MIN_MAC_VERSION) >= 0;
        } else {
            // Any system that is neither Windows nor macOS must be Linux on a 64-bit JVM, and
            // aarch64 counts as 64-bit.
            return isLinux() && is64Bit();
        }
    }

    private static boolean isJreSupported() {
        Version jreVersion = Version.parse(simpleJreVersion());
        return jreVersion.compareTo(JRE_8_VERSION) >= 0;
    }

    /**
     * Returns Java version only in the "M.m" format,
     * for example, "1.8" for Java 8 and "1.11" for Java 11.
     */
    private static String simpleJreVersion() {
        // Java 11 gives 11 here and the result "1.11"; Java 8 gives 0 and falls back to
        // java.version, so "1.8.0_292" becomes "1.8".
        int majorJavaVersion = tryGettingJreVersionFromRuntime();
        if (majorJavaVersion > 0) {
            return "1." + majorJavaVersion;
        }
        return jreVersionFromEnv();
    }

    /**
     * Detects the major Java version for Java 9 and above.
     * <p>Returns 0 on Java 8 or if the version can't be obtained.
     */
    private static int tryGettingJreVersionFromRuntime() {
        try {
            // Runtime.version and its major method are reached by reflection so the code also runs
            // on Java 8, where the lookup throws and any exception maps to 0.
            Object version = Runtime.class.getMethod("version")
                                         .invoke(null);
            Class<?> versionType = version.getClass();
            return (Integer) versionType.getMethod("major")
                                        .invoke(version);
        } catch (Exception ignore) {
            // NoSuchMethodException on Java 8.
            return 0;
        }
    }

    private static String jreVersionFromEnv() {
        String fullJavaVersion = jreVersion();
        // Keeps the first two dot-separated parts of java.version; it expects at least one dot,
        // since parts[1] is read unconditionally.
        String[] parts = fullJavaVersion.split("\\.", -1);
        return parts[0] + "." + parts[1];
    }

    static boolean isWinVersionDetectable() {
        // Returns true on every Java except 8, which is the case where isOsSupported skips its
        // Windows version comparison.
        return !isJre8();
    }
}
