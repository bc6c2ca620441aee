/*
 * Builds one JCaptcha image service when the class is initialised and hands that same object to
 * every caller of getInstance. The service keeps issued challenges in a FastHashMapCaptchaStore
 * and asks MyImageCaptchaEngine for new ones. The engine's buildInitialFactories joins a word
 * generator, a font generator, a gradient background and a text paster into a ComposedWordToImage,
 * and registers that in one GimpyFactory.
 */
package uk.co.pelreren.gwtdemo.server.captcha;

import com.octo.captcha.component.image.backgroundgenerator.BackgroundGenerator;
import com.octo.captcha.component.image.backgroundgenerator.GradientBackgroundGenerator;
import com.octo.captcha.component.image.color.RandomRangeColorGenerator;
import com.octo.captcha.component.image.fontgenerator.FontGenerator;
import com.octo.captcha.component.image.fontgenerator.RandomFontGenerator;
import com.octo.captcha.component.image.textpaster.NonLinearTextPaster;
import com.octo.captcha.component.image.textpaster.TextPaster;
import com.octo.captcha.component.image.wordtoimage.ComposedWordToImage;
import com.octo.captcha.component.image.wordtoimage.WordToImage;
import com.octo.captcha.component.word.wordgenerator.RandomWordGenerator;
import com.octo.captcha.component.word.wordgenerator.WordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;
import com.octo.captcha.service.captchastore.FastHashMapCaptchaStore;
import com.octo.captcha.service.image.DefaultManageableImageCaptchaService;
import com.octo.captcha.service.image.ImageCaptchaService;

import java.awt.Font;

/**
 * the image captcha service singleton. 
 * it uses the RandomFontGenerator with sans serif fonts (Arial, Tahoma, Verdana)
 * and a NonLinearTextPaster on a dark gradient background.
 */
public class CaptchaServiceSingleton {

	/**
	 * Created once during class initialisation, so all requests share this service and its store.
	 * Per the DefaultManageableImageCaptchaService constructor, 180, 10000 and 7500 are the
	 * minimum storage delay in seconds, the maximum store size and the store load that triggers
	 * garbage collection.
	 */
	private final static ImageCaptchaService instance = 
		new DefaultManageableImageCaptchaService(new FastHashMapCaptchaStore(),
		new MyImageCaptchaEngine(), 180, 10000, 7500);

	public static ImageCaptchaService getInstance() {
		return instance;
	}

	static class MyImageCaptchaEngine extends ListImageCaptchaEngine {

		@Override
		protected void buildInitialFactories() {

			// Leaves out I, L, O, V and the digit 0, and words are drawn only from these
			// characters.
			final String charset = "ABCDEFGHJKMNPQRSTUWXYZ123456789";

			WordGenerator wgen = new RandomWordGenerator(charset);

			//general greyyish colour
			RandomRangeColorGenerator cgen = new RandomRangeColorGenerator(
					new int[] { 100, 200 }, new int[] { 100, 200 }, new int[] {
							100, 200 });

			// The minimum and maximum word length are both 4, so every generated word is exactly
			// four characters long; glyph colours come from cgen.
			TextPaster textPaster = new NonLinearTextPaster(new Integer(4), new Integer(4), cgen);
			
			//very dark background
			RandomRangeColorGenerator cgen2 = new RandomRangeColorGenerator(
				new int[] { 0, 100 }, new int[] { 0, 100 }, new int[] {
						0, 100 });
			// Images are 150 by 50 pixels. Both gradient ends use cgen2, so each end gets its own
			// random colour in the 0 to 100 range.
			BackgroundGenerator backgroundGenerator = new GradientBackgroundGenerator(new Integer(150),
					new Integer(50), cgen2, cgen2);

			//sans serif
			Font[] fontsList = new Font[] {
					new Font("Arial", Font.PLAIN, 10), 
					new Font("Tahoma", Font.PLAIN, 10), 
					new Font("Verdana", Font.PLAIN, 10),
					};
			// Font sizes are picked between 20 and 35, so the size 10 given to each Font in
			// fontsList is not the size that gets drawn.
			FontGenerator fontGenerator = new RandomFontGenerator(new Integer(20),
					new Integer(35), fontsList);

			//put it all together
			WordToImage wordToImage = new ComposedWordToImage(fontGenerator, backgroundGenerator, textPaster);

			// This is the only factory registered, so every captcha from this engine uses the
			// setup above.
			addFactory(new GimpyFactory(wgen, wordToImage));
		}
	}
}
