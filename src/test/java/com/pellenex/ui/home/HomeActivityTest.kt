package com.pellenex.ui.home

import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.pellenex.R
import com.pellenex.utils.PreferencesHelper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CountDownLatch

/**
 * Runs the home screen as the app starts it, with okhttp's MockWebServer standing in as the HTTP
 * proxy for the channel API and the streams.
 */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val server = MockWebServer()
    private val proxyPort = System.getProperty("http.proxyPort")
    private var listResponse = MockResponse().setBody(list("One", "Two", "Three"))
    private var release = CountDownLatch(0)
    private val started = mutableListOf<ActivityController<HomeActivity>>()
    private val controller get() = started.last()
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (!request.requestLine.contains("/channels?")) return MockResponse().setResponseCode(404)
                release.await()
                return listResponse
            }
        }
        server.start()
        System.setProperty("http.proxyPort", server.port.toString())
    }

    @After
    fun tearDown() {
        // Destroying each screen releases its player, whose late events would reach the next test.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        server.shutdown()
        System.setProperty("http.proxyPort", proxyPort)
    }

    private fun list(vararg names: String) = names.mapIndexed { i, name ->
        """{"id":"${i + 1}","name":"$name","streamUrl":"${url(i + 1)}","streamLabel":"HD $name"}"""
    }.joinToString(",", """{"channels":[""", "]}")

    private fun url(id: Int) = "http://streams.example/$id.m3u8"

    private fun start() {
        started += Robolectric.buildActivity(HomeActivity::class.java).setup().windowFocusChanged(true)
    }

    /** Lets the main looper and its clock run while the network threads answer. */
    private fun waitFor(condition: () -> Boolean) {
        repeat(1000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    private fun advance(seconds: Double) =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    private fun key(code: Int) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            activity.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(action, code))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap() {
        val decor = activity.window.decorView
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, decor.width / 2f, decor.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shown(id: Int) = activity.findViewById<View>(id)!!.isShown
    private fun text(id: Int, root: View = activity.window.decorView) = root.findViewById<TextView>(id)!!.text.toString()
    private fun player() = activity.findViewById<PlayerView>(R.id.playerView)!!.player as ExoPlayer
    private fun playing() = player().currentMediaItem?.localConfiguration?.uri?.toString()
    private fun rows() = activity.findViewById<RecyclerView>(R.id.rvChannelList)!!

    private fun startPlaying(): HomeActivity {
        start()
        waitFor { playing() != null }
        return activity
    }

    @Test
    fun startShowsLoadingThenPlaysSavedChannel() {
        PreferencesHelper(RuntimeEnvironment.getApplication()).saveLastChannelId("2")
        release = CountDownLatch(1)
        start()
        assertTrue(shown(R.id.loadingView))
        release.countDown()
        waitFor { playing() != null }
        assertEquals(url(2), playing())
        assertFalse(shown(R.id.loadingView))
        assertTrue(server.takeRequest().requestLine.contains("/rest_api/v130/channels?api_key=YOUR_API_KEY&limit=100"))
    }

    @Test
    fun startPicksFirstValidChannelWhenNoSavedIdOrItIsGone() {
        listResponse = MockResponse().setBody(list("", "Two").replace(url(1), ""))
        startPlaying()
        assertEquals("without a saved id, invalid entries are skipped", url(2), playing())

        PreferencesHelper(activity).saveLastChannelId("gone")
        listResponse = MockResponse().setBody(list("One", "Two"))
        startPlaying()
        assertEquals(url(1), playing())
    }

    @Test
    fun loadFailureShowsMessageAndRetryLoadsAgain() {
        listResponse = MockResponse().setResponseCode(500)
        start()
        waitFor { shown(R.id.errorView) }
        assertEquals("HTTP 500 Server Error", text(R.id.tvError))

        listResponse = MockResponse().setBody(list("One"))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor { playing() != null }
        assertFalse(shown(R.id.errorView))
        assertEquals(url(1), playing())
    }

    @Test
    fun badAnswersAndNoServerShowTheErrorView() {
        for (answer in listOf("not json", list("No stream").replace(url(1), "rtsp://x"))) {
            listResponse = MockResponse().setBody(answer)
            start()
            waitFor { shown(R.id.errorView) }
        }
        assertEquals("No valid channels available", text(R.id.tvError))

        server.shutdown()
        start()
        waitFor { shown(R.id.errorView) }
        assertTrue(text(R.id.tvError).isNotEmpty())
    }

    @Test
    fun playbackPlaysChannelStreamAndShowsStreamError() {
        startPlaying()
        assertTrue(player().playWhenReady)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Stream error: ERROR_CODE_IO_BAD_HTTP_STATUS"))
        server.takeRequest()
        assertEquals("GET ${url(1)} HTTP/1.1", server.takeRequest().requestLine)

        key(KeyEvent.KEYCODE_1)
        advance(2.1)
        waitFor { ShadowToast.shownToastCount() == 2 }
    }

    @Test
    fun channelInfoShowsAfterChangeForFiveSeconds() {
        startPlaying()
        assertFalse(shown(R.id.channelInfoOverlay))
        key(KeyEvent.KEYCODE_3)
        advance(2.0)
        assertTrue(shown(R.id.channelInfoOverlay))
        assertEquals(listOf("3", "Three", "HD Three"),
            listOf(text(R.id.tvChannelNumberOverlay), text(R.id.tvCurrentChannel), text(R.id.tvStreamLabel)))
        advance(4.9)
        assertTrue(shown(R.id.channelInfoOverlay))
        advance(0.2)
        assertFalse(shown(R.id.channelInfoOverlay))
    }

    @Test
    fun channelListOpensAtCurrentChannelAndPlaysAndSavesTheChosenRow() {
        startPlaying()
        assertTrue(shown(R.id.touchHint))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(shown(R.id.channelListOverlay))
        val row = rows().findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.hasFocus())
        assertEquals("One", text(R.id.tvChannelName, row))
        assertEquals("HD One", text(R.id.tvStreamLabel, row))

        key(KeyEvent.KEYCODE_DPAD_DOWN)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(shown(R.id.channelListOverlay))
        assertEquals(url(2), playing())
        assertEquals("2", PreferencesHelper(activity).getLastChannelId())

        key(KeyEvent.KEYCODE_MENU)
        assertTrue(rows().findViewHolderForAdapterPosition(1)!!.itemView.hasFocus())
        key(KeyEvent.KEYCODE_BACK)
        assertFalse(shown(R.id.channelListOverlay))
        assertFalse(activity.isFinishing)
        tap()
        assertTrue(shown(R.id.channelListOverlay))
    }

    @Test
    fun channelListHidesTwelveSecondsAfterTheLastKey() {
        startPlaying()
        key(KeyEvent.KEYCODE_ENTER)
        advance(10.0)
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        advance(11.9)
        assertTrue(shown(R.id.channelListOverlay))
        advance(0.2)
        assertFalse(shown(R.id.channelListOverlay))
    }

    @Test
    fun numberEntryPlaysChannelOrSaysNotFound() {
        startPlaying()
        key(KeyEvent.KEYCODE_2)
        assertEquals("2", text(R.id.tvChannelNumber))
        advance(1.9)
        assertEquals(url(1), playing())
        advance(0.2)
        assertEquals(url(2), playing())
        assertFalse(shown(R.id.tvChannelNumber))

        key(KeyEvent.KEYCODE_1)
        key(KeyEvent.KEYCODE_0)
        assertEquals("10", text(R.id.tvChannelNumber))
        advance(2.1)
        assertEquals("Channel not found", text(R.id.tvInvalidChannel))
        assertTrue(shown(R.id.tvInvalidChannel))
        assertEquals(url(2), playing())
    }

    @Test
    fun playerPausesResumesAndIsReleasedWithTheScreen() {
        startPlaying()
        val player = player()
        controller.pause()
        assertFalse(player.playWhenReady)
        controller.resume()
        assertTrue(player.playWhenReady)
        controller.pause().stop().destroy()
        assertTrue(player.isReleased)
    }
}
