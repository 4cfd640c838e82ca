package dev.ralvirex.kuper.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.WallpapersServer

/**
 * The host's parts that Robolectric leaves out, shared by the tests.
 */
object TestHost {
    /**
     * Starts the manifest's androidx.startup provider, which Robolectric leaves out, so that WorkManager
     * comes up through the app's own declaration. Robolectric makes a new application for each test,
     * while a device has one process a run, so the last test's WorkManager and start-up state go first.
     */
    @SuppressLint("RestrictedApi")
    fun installWorkManager() {
        for ((type, field) in listOf(WorkManagerImpl::class.java to "sDefaultInstance", AppInitializer::class.java to "sInstance")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        WorkManagerImpl.setDelegate(null)
        val app = ApplicationProvider.getApplicationContext<Context>()
        val provider = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            .single { it.name == InitializationProvider::class.java.name }
        Robolectric.setupContentProvider(InitializationProvider::class.java, provider.authority)
    }

    /**
     * Tells the network callbacks that apps registered that the active network is available with
     * INTERNET and VALIDATED, as the system does; Robolectric reports no network by itself.
     */
    fun connectNetwork(transport: Int = NetworkCapabilities.TRANSPORT_WIFI) {
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        for (callback in shadowOf(connectivity).networkCallbacks) {
            callback.onAvailable(network)
            callback.onCapabilitiesChanged(network, capabilities)
        }
    }

    /**
     * Runs the main looper until the condition holds, letting background threads work between runs.
     */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /**
     * Runs the block with the wallpapers stand-in serving on the port that R.string.json_url names.
     */
    fun <T> withWallpapersServer(block: () -> T): T {
        val server = WallpapersServer.start(WallpapersServer.PORT)
        try {
            return block()
        } finally {
            server.stop(0)
        }
    }
}
