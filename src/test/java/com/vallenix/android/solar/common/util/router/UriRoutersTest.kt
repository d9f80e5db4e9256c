package com.vallenix.android.solar.common.util.router

import android.content.Intent
import android.net.Uri
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.common.base.Titled
import com.vallenix.android.solar.common.base.UserInfoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The app's Application registers its routers at start; the wrappers are checked on recording routers beside them. */
@RunWith(RobolectricTestRunner::class)
class UriRoutersTest {
    class Recorder(override val host: String, path: String) : BaseRouter(path) {
        val seen = mutableListOf<String>()
        override fun handle(context: RouterContext, uri: Uri): Boolean = seen.add(uri.toString())
    }

    private val context = object : RouterContext {
        override fun startForResult(intent: Intent, requestCode: Int) {}
    }

    @Test
    fun linksAreRewrittenAndGuardedByTheWrappers() {
        // the registered routers take the app's deep links
        assertTrue(JumpUtils.canJump("native://eagle/home?pageName=check"))

        // native scheme rewritten to the wrapped router's own
        val home = Recorder("test", "/home")
        assertTrue(home.wrapNative().jump(context, Uri.parse("native://test/home?pageName=check")))
        assertEquals("dev://test/home?pageName=check", home.seen.last())
        assertFalse(home.wrapNative().canHandle(Uri.parse("https://test/home")))

        // any host routed to hostAny
        val web = Recorder("hostAny", "/openWebView")
        assertTrue(web.wrapHostAny().wrapNative().canHandle(Uri.parse("native://solar/openWebView?url=x")))
        assertFalse(web.wrapNative().canHandle(Uri.parse("native://solar/openWebView?url=x")))

        // a link without path gets the router's host
        assertTrue(home.wrapIgnoreHost().jump(context, Uri.parse("dev://home?pageName=me")))
        assertEquals("dev://test/home?pageName=me", home.seen.last())

        // login wrapper: a logged-out user goes to login, the link waits until login
        var loggedIn = false
        GlobalConfig.userInfoProvider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserInfoProvider::class.java)) { _, m, _ ->
            if (m.name == "isVip") loggedIn else null
        } as UserInfoProvider
        GlobalConfig.pageHandler = object : Titled {
            override fun getTitle() = "dev://test/login"
        }
        val login = Recorder("test", "/login")
        val wrongBook = Recorder("test", "/wrongBook")
        JumpUtils.getInstance().register(login).register(wrongBook.wrapLogin())
        assertTrue(JumpUtils.jump(context, "dev://test/wrongBook"))
        assertEquals(listOf("dev://test/login"), login.seen)
        assertTrue(wrongBook.seen.isEmpty())
        loggedIn = true
        PendingJumpHolder.jumpPending(context)
        assertEquals(listOf("dev://test/wrongBook"), wrongBook.seen)
    }
}
