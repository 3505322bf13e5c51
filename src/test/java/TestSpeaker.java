/*
 * Java Sound mixer provider whose mixer is a dynamic proxy that opens no real device. Each getLine
 * call bumps a shared counter and returns a proxy line. That line reports every write as fully
 * consumed, and each other call returns a zero value.
 */
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * The phone's speaker for the tests: an audio mixer that counts the lines the emulator asks of it,
 * one for each tone the game plays, and plays nothing.
 */
public class TestSpeaker extends MixerProvider {
    /**
     * Static so tests read and reset it directly; it is not reset here.
     */
    static int tones;
    private static final Mixer.Info INFO = new Mixer.Info("TestSpeaker", "tests", "counts tones", "1") { };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Mixer.class}, (mixer, m, args) -> {
            switch (m.getName()) {
                case "getMixerInfo": return INFO;
                case "isLineSupported": return true;
                case "getMaxLines": return AudioSystem.NOT_SPECIFIED;
                case "getLine":
                    tones++;
                    return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {SourceDataLine.class},
                            (line, lm, largs) -> lm.getName().equals("write") ? largs[2] : zero(lm.getReturnType()));
                default: return zero(m.getReturnType());
            }
        });
    }

    private static Object zero(Class<?> type) {
        // Zero-like defaults for proxied methods: false, 0, 0L, 0f, a name for String, otherwise
        // null.
        return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L
                : type == float.class ? (Object) 0f : type == String.class ? "TestSpeaker" : null;
    }
}
