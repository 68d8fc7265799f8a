/*
 * The phone at each app start, for the golf device stand-in (GolfDevice) under Robolectric: a
 * Robolectric plugin (src/test/resources/META-INF/services) run before Robolectric creates the
 * app of each test. The phone has Bluetooth LE, as the app's manifest requires.
 */
package stubs.device;

import android.content.pm.PackageManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class PhoneStart implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Map<String, Boolean> features = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "systemFeatureList");
        features.put(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }
}
