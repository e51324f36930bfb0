package host.voice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.vivo.agent.VoiceAssistant;
import com.vivo.widget.calendar.service.KeepAliveService;

import org.robolectric.Robolectric;

/**
 * The voice assistant and the app's service that the widget views bind, bound as the system binds
 * them.
 */
public final class VoiceFixture {
    private VoiceFixture() {
    }

    public static VoiceAssistant assistant(Application app) {
        VoiceAssistant assistant = new VoiceAssistant();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.vivo.agent.action.VOICE_SKILL").setPackage("com.vivo.agent"),
                new ComponentName("com.vivo.agent", "VoiceAssistant"), assistant);
        Intent keepAlive = new Intent("com.vivo.widget.calendar.action.BIND_KEEP_ALIVE_SERVICE")
                .setClassName(app, KeepAliveService.class.getName()).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(keepAlive, keepAlive.getComponent(),
                Robolectric.setupService(KeepAliveService.class).onBind(keepAlive));
        return assistant;
    }
}
