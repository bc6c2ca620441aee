package uk.co.pelreren.gwtdemo.server.captcha;

import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the captcha challenge of the caller's session as a JPEG; the registration checks the
 * answer against the same session id.
 */
public class CaptchaImageServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// getSession() creates a session when there is none, so an id always exists, and
		// registration later checks the answer under that same id.
		String captchaId = request.getSession().getId();
		response.setContentType("image/jpeg");
		// no-store makes the browser fetch each new challenge instead of showing a cached image.
		response.setHeader("Cache-Control", "no-store");
		ImageIO.write(CaptchaServiceSingleton.getInstance().getImageChallengeForID(captchaId, request.getLocale()),
				"jpg", response.getOutputStream());
	}
}
