/*
 * Role name strings; as interface fields they are implicitly public static final, so they can be
 * read without an instance.
 */
package uk.co.pelreren.gwtdemo.client;

public interface Roles {
    String ARTIST = "artist";
    String BACKOFFICE = "backoffice";
    String PICKING = "picking";
    String SUPER_ADMIN = "superAdmin";

    String DESIGN_COMMENTS_MODERATOR = "designCommentsModerator";

    String REGISTERED = "registered";

}
