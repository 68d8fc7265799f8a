/*
 * Part of the host: a Robolectric plugin (src/test/resources/META-INF/services) run before the app
 * of each test is created. Each test plays a fresh start of the app's process on a phone:
 * - the virtual machine is named as Android's own ("Dalvik"), so the libraries that ask which
 *   platform they run on behave as on a phone (Retrofit hands each network answer to the main
 *   thread, as the app's screens expect);
 * - the app's singletons of an earlier test (which hold that test's application) are gone.
 */
package launcher;

import com.elritor.powakaddy.bluetooth.BluetoothController;
import com.elritor.powakaddy.core.LocationTracker;
import com.elritor.powakaddy.core.ResourceStrings;
import com.elritor.powakaddy.location.AppLocationHelper;
import com.elritor.powakaddy.network.NetworkClient;
import com.elritor.powakaddy.network.SignerInstance;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

public class AppProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        System.setProperty("java.vm.name", "Dalvik");
        // These singletons keep their instance in a static field named "instance". A renamed field
        // makes ReflectionHelpers throw, so setup fails for every test.
        for (Class<?> singleton : new Class<?>[] {NetworkClient.class, SignerInstance.class,
                ResourceStrings.class, LocationTracker.class, AppLocationHelper.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // BluetoothController's field is "instance_", not "instance".
        ReflectionHelpers.setStaticField(BluetoothController.class, "instance_", null);
    }
}
