/*
 * Robolectric tests of AdProxy.create, which turns an ad JSON into the fields of an AdContainer
 * attached to a MasAdView, or refuses it and returns null. Each create idles the main looper so
 * posted work has run before the checks.
 */
package zentemex.ad.sdk.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ad response becomes the ad view's content, or is refused. */
@RunWith(RobolectricTestRunner.class)
public class AdProxyTest {
	private Context context = RuntimeEnvironment.getApplication();
	private MasAdView view = new MasAdView(context);

	private AdProxy create(String json, AdContainer container) throws Exception {
		// The receiver wraps the shared view; the other arguments are the same in every test.
		AdProxy proxy = AdProxy.create(new AdProxy.AdViewReceiver(view), json, null, -1, -1, 0xFF000000, container);
		shadowOf(Looper.getMainLooper()).idle();
		return proxy;
	}

	@Test
	public void imageAndIconAdsFillTheContainerAndAreShown() throws Exception {
		AdContainer image = new AdContainer(context);
		// Type "3" fills imagePath and link, sets linkMode to "overlay", registers the container
		// with the view, and keeps the proxy.
		AdProxy proxy = create("{\"type\":\"3\",\"imageurl\":\"http://ad.example/a.png\",\"clickurl\":\"http://ad.example/go\"}", image);
		assertEquals("http://ad.example/a.png", image.imagePath);
		assertEquals("http://ad.example/go overlay", image.link + " " + image.linkMode);
		assertSame(image, MasAdView.getAdContainer(view));
		assertSame(proxy, image.getAdProxyInstance());

		AdContainer icons = new AdContainer(context);
		// Type "2" fills two icon paths and two texts, with linkMode "nomal".
		create("{\"type\":\"2\",\"icon1url\":\"http://ad.example/1.png\",\"icon2url\":\"http://ad.example/2.png\","
				+ "\"text1\":\"Upper\",\"text2\":\"Lower\",\"clickurl\":\"http://ad.example/go\"}", icons);
		assertArrayEquals(new String[] { "http://ad.example/1.png", "http://ad.example/2.png" }, icons.iconPaths);
		assertArrayEquals(new String[] { "Upper", "Lower" }, icons.texts);
		assertEquals("http://ad.example/go nomal", icons.link + " " + icons.linkMode);
		// The icon container becomes the view's first child.
		assertSame(icons, view.getChildAt(0));
	}

	@Test
	public void otherTypesAndFieldCountsAreRefused() throws Exception {
		// Type "5" is refused.
		assertNull(create("{\"type\":\"5\",\"imageurl\":\"http://ad.example/a.png\",\"clickurl\":\"http://ad.example/go\"}",
				new AdContainer(context)));
		// Type "1" with one extra field, "x", is refused, so the number of fields is checked as
		// well as the type.
		assertNull(create("{\"type\":\"1\",\"imageurl\":\"http://ad.example/a.png\",\"clickurl\":\"http://ad.example/go\",\"x\":\"1\"}",
				new AdContainer(context)));
		// After a refusal, no container is registered and no child is added.
		assertNull(MasAdView.getAdContainer(view));
		assertEquals(0, view.getChildCount());
	}
}
