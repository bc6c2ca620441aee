/*
 * Streams a design's high-resolution JPEG as a file download, for GET and POST alike, after
 * checking the caller's role. Users in the picking or backoffice role may fetch any design, but an
 * artist may fetch only designs whose owning party's login matches the principal name, ignoring
 * case. The uid parameter both picks the design record and forms the file name under
 * /hiresimages/designs. Failures inside the try, including a missing or non-numeric uid, come back
 * wrapped in a ServletException.
 */
package uk.co.pelreren.gwtdemo.server.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import uk.co.pelreren.gwtdemo.server.DesignService;
import uk.co.pelreren.gwtdemo.server.po.Design;
import uk.co.pelreren.gwtdemo.server.util.ServiceLocator;

public class GetHiResDesignServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doService(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doService(request, response);
    }

    public void doService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        FileInputStream fis = null;
        try {
            String uid = request.getParameter("uid");
            if (uid == null) {
                throw new Exception("uid not found");
            }
            // A non-numeric uid throws NumberFormatException here, which the catch below wraps;
            // the file name built later uses the raw uid string, not this int.
            int designId = Integer.parseInt(uid);
            // Any other role, or an artist who does not own the design, leaves this false and gets
            // a 403 response instead of the file.
            boolean doit = false;
            if (request.isUserInRole("picking")) {
                doit = true;
            } else if (request.isUserInRole("backoffice")) {
                doit = true;
            } else if (request.isUserInRole("artist")) {
                DesignService ds = ServiceLocator.getInstance().getDesignService();
                Design d = ds.getDesign(designId);
                if(d.getParty().getLogin().equalsIgnoreCase(request.getUserPrincipal().getName())){
                    doit = true;
                }
            }
            if (doit) {
                String file = "/hiresimages/designs/design_large_" + uid + ".jpg";
                String realPath = request.getSession().getServletContext().getRealPath(file);
                File f = new File(realPath);
                // setContentLength takes an int, so larger files are refused before the stream is
                // opened; a missing file reports length 0 and fails at the FileInputStream
                // instead.
                if (f.length() >= Integer.MAX_VALUE) {
                    throw new ServletException("File too large for download.");
                }
                fis = new FileInputStream(f);

                // set the mime type
                String mimetype = null;
                // The path always ends in the fixed .jpg suffix, so this always picks image/jpeg.
                if (file.toLowerCase().endsWith(".jpg")) {
                    mimetype = "image/jpeg";
                }

                // set the attachment filename
                String fn = file;
                // The attachment name is the part after the last slash, e.g. design_large_42.jpg
                // for uid 42.
                int idx = fn.lastIndexOf('/');
                if (idx >= 0) {
                    fn = file.substring(idx + 1);
                }

                if (mimetype != null) {
                    response.setContentType(mimetype);
                }
                response.setContentLength((int) f.length());
                response.setHeader("Content-Disposition", "attachment; filename=\"" + fn + "\"");
                response.setHeader("Pragma", "public");
                response.setHeader("Cache-Control", "cache");
                // setHeader replaces any earlier value of the same header, so must-revalidate is
                // the Cache-Control value that is sent.
                response.setHeader("Cache-Control", "must-revalidate");

                int current = -1;
                OutputStream os = response.getOutputStream();
                // Copies one byte per read call until read returns -1 at end of file.
                while ((current = fis.read()) != -1) {
                    os.write(current);
                }
            } else {
                response.sendError(HttpServletResponse.SC_FORBIDDEN, "No rights to view the high resolution version of design " + uid);
            }
        } catch (Exception e) {
            String msg = "Failed to generate the download and put it in the response: " + e.getMessage();
            throw new ServletException(msg, e);
        } finally {
            // Closing in finally releases the file handle on success and on error; an IOException
            // from close itself propagates unwrapped.
            if (fis != null) {
                fis.close();
            }
        }
    }
}
