package uk.co.pelreren.gwtdemo.server.web;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

/**
 * Stores an uploaded picture (the multipart field "data", a .jpg) under the web root, in the sizes
 * the pages show: the names are those the client and OrchestrationService read.
 */
public class ImageStore {

	private ImageStore() {
	}

	/** @return "OK", or the error text the client shows */
	public static String storeDesign(HttpServletRequest request, int uid) throws IOException, ServletException {
		// The .jpg extension is only checked on the file name. ImageIO.read returning null is what
		// rejects content it cannot decode.
		byte[] upload = read(request);
		BufferedImage image = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload));
		if (image == null) {
			return "Please upload a picture as a .jpg file.";
		}
		// The full-size copy keeps the uploaded bytes unchanged, while the smaller sizes are
		// re-encoded.
		write(request, "/hiresimages/designs/design_large_" + uid + ".jpg", upload);
		// The files are written in order. If a later write throws, the earlier ones stay on disk.
		write(request, "/images/designs/design_small_" + uid + ".jpg", scale(image, 100));
		write(request, "/images/designs/design_" + uid + ".jpg", scale(image, 250));
		write(request, "/images/designs/design_large_" + uid + ".jpg", scale(image, 400));
		return "OK";
	}

	/** @return "OK", or the error text the client shows */
	public static String storeArtist(HttpServletRequest request, int uid) throws IOException, ServletException {
		byte[] upload = read(request);
		BufferedImage image = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload));
		if (image == null) {
			return "Please upload a picture as a .jpg file.";
		}
		write(request, "/images/artists/artist_" + uid + ".jpg", scale(image, 150));
		return "OK";
	}

	/** The uploaded .jpg, or null when there is none. */
	private static byte[] read(HttpServletRequest request) throws IOException, ServletException {
		Part part = request.getPart("data");
		// A missing part, a missing file name or a name not ending in .jpg, in any case, gives
		// null.
		if (part == null || part.getSubmittedFileName() == null || !part.getSubmittedFileName().toLowerCase().endsWith(".jpg")) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = part.getInputStream();
		byte[] buffer = new byte[8192];
		// The stream is read in 8 KB chunks until it returns -1 at the end.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** The picture at the given width, in proportion. */
	private static byte[] scale(BufferedImage image, int width) throws IOException {
		// Integer division truncates: an 800x600 picture at width 250 gets height 187. Math.max
		// keeps a very wide picture at height 1 instead of 0, which BufferedImage rejects.
		int height = Math.max(1, image.getHeight() * width / image.getWidth());
		// RGB without alpha, as JPEG stores no transparency.
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpg", jpg);
		return jpg.toByteArray();
	}

	private static void write(HttpServletRequest request, String path, byte[] data) throws IOException {
		File file = new File(request.getServletContext().getRealPath(path));
		// This creates the folders under the web root on first use.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}
}
