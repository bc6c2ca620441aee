/*
 * Fills a menu bar for either the shop pages or the admin pages, choosing entries from the
 * caller's session roles and login state. Both builders clear the bar first and add Home and Shop;
 * the shop menu then adds Browse. After that, role-dependent entries are appended in a fixed
 * order: Admin, Picking, My Stuff, Admin Tools, Moderation. Each command either asks the supplied
 * AppWizard to show a page inside the current application or assigns a new URL, which loads
 * another page. The shop builder uses the wizard for shop and user pages and URLs for admin work,
 * and the admin builder mostly does the reverse; Admin Tools is a URL in both.
 */
package uk.co.pelreren.gwtdemo.client.util;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.MenuItem;

import uk.co.pelreren.gwtdemo.client.generic.widgets.InformationDialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.MenuBar;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.shop.core.ShopController;
import uk.co.pelreren.gwtdemo.client.to.SessionInfo;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

/**
 * some code for building menu bars for various pages.
 */
public class MenuBuilder {

	/**
	 * no instantiation
	 */
	private MenuBuilder(){
	}
	
	/**
	 * The bar may already hold items, and the wizard parameter is final because the anonymous
	 * commands below capture it. Example: a logged-in user with roles artist and picking gets
	 * Home, Shop, Browse, Picking and My Stuff, the last with five entries.
	 */
	public static void buildShopMenu(MenuBar root, SessionInfo info, final AppWizard wizard) {
		
		// Reused as a scratch reference for each MenuItem built before it is added.
		MenuItem item;

        // Clearing first makes repeated calls rebuild the bar instead of appending a second copy
        // of every entry.
        root.clearItems();
        
        // Labels added with the true flag are div markup carrying a CSS class such as menuHome;
        // the submenu entries below are plain text added without the flag.
        root.addItem("<div class='menuHome'>Home</div>", true, new Command(){
		    @Override
			public void execute() {
                wizard.showFirstPage();
			}
		});

        root.addItem("<div class='menuShop'>Shop</div>", true, new Command() {
            @Override
            public void execute() {
                // Passing false here differs from the Browse entries, which pass a ShopResultsType
                // instead; the two showShopPage overloads are chosen by argument type.
                wizard.showShopPage(false);
            }
        });

        // Browse is always added regardless of login or role, with four fixed result types in this
        // order.
        MenuBar browse = UIFactory.createMenuBar(true);
        item = new MenuItem("Artists", new Command() {
            @Override
            public void execute() {
                wizard.showShopPage(ShopController.ShopResultsType.ALL_ARTISTS);
            }
        });
        browse.addItem(item);
        item = new MenuItem("Designs", new Command() {
            @Override
            public void execute() {
                wizard.showShopPage(ShopController.ShopResultsType.ALL_DESIGNS);
            }
        });
        browse.addItem(item);
        item = new MenuItem("Featured Designs", new Command() {
            @Override
            public void execute() {
                wizard.showShopPage(ShopController.ShopResultsType.FEATURED_DESIGNS);
            }
        });
        browse.addItem(item);
        item = new MenuItem("Newest Designs", new Command() {
            @Override
            public void execute() {
                wizard.showShopPage(ShopController.ShopResultsType.NEWEST_DESIGNS);
            }
        });
        browse.addItem(item);
        root.addItem("<div class='menuBrowse'>Browse</div>", true, browse);

		// Each role check below is independent, so a user holding several roles gets each matching
		// entry, appended in the order of these blocks.
		if(info.isInRole("backoffice")){
			MenuBar mb = UIFactory.createMenuBar(true);
			// These admin entries leave the shop page for indexAdmin.jsp and select the screen by
			// a query parameter; buildAdminMenu offers entries with the same labels as in-page
			// wizard calls.
			mb.addItem("Design Admin", new Command() {
				@Override
				public void execute() {
                    Window.Location.assign("/secure/indexAdmin.jsp?screen=0");
				}
			});
			mb.addItem("Artist Admin", new Command() {
				@Override
				public void execute() {
                    Window.Location.assign("/secure/indexAdmin.jsp?screen=1");
                }
			});
            mb.addItem("Design List", new Command() {
                @Override
                public void execute() {
                    Window.Location.assign("/secure/indexAdmin.jsp?screen=2");
                }
            });
			item = new MenuItem("Admin", mb);
			root.addItem(item);
		}
		
		// Picking entries also navigate away to indexAdmin.jsp; their order in the submenu is set
		// by the addItem calls, not by the screen parameters.
		if(info.isInRole("picking")){
			MenuBar mb = UIFactory.createMenuBar(true);
            mb.addItem("Search Orders", new Command() {
                @Override
                public void execute() {
                    Window.Location.assign("/secure/indexAdmin.jsp?screen=4");
                }
            });
			mb.addItem("Orders Pending", new Command() {
				@Override
				public void execute() {
                    Window.Location.assign("/secure/indexAdmin.jsp?screen=3");
                }
			});
            mb.addItem("Problem Orders", new Command() {
                @Override
                public void execute() {
                    Window.Location.assign("/secure/indexAdmin.jsp?screen=6");
                }
            });
            mb.addItem("Discarded Orders", new Command() {
                @Override
                public void execute() {
                    Window.Location.assign("/secure/indexAdmin.jsp?screen=7");
                }
            });
            mb.addItem("Order Details", new Command() {
                @Override
                public void execute() {
                    Window.Location.assign("/secure/indexAdmin.jsp?screen=5");
                }
            });
			item = new MenuItem("Picking", mb);
			root.addItem(item);
		}

		// My Stuff depends only on login; the artist entries sit inside this check, so the artist
		// role alone without a login adds nothing.
		if (info.isLoggedIn()) {
			MenuBar userMb = UIFactory.createMenuBar(true);
			userMb.addItem("My Orders", new Command() {
				@Override
				public void execute() {
                    wizard.showOrdersCustomerPage();
				}
			});
			userMb.addItem("My Profile", new Command() {
				@Override
				public void execute() {
                    wizard.showProfilePage();
				}
			});

			if (info.isInRole("artist")) {
				userMb.addItem("My Artist", new Command() {
					@Override
					public void execute() {
                        wizard.showArtistProfilePage();
					}
				});
				userMb.addItem("My Designs", new Command() {
					@Override
					public void execute() {
                        wizard.showArtistsDesignPage();
					}
				});
				userMb.addItem("My Sales", new Command() {
					@Override
					public void execute() {
                        new InformationDialog("TODO", "This would show the artist their sales and payments..").center();
					}
				});
			}
			item = new MenuItem("My Stuff", userMb);
			root.addItem(item);
		}

        // Admin Tools is a direct top-level command rather than a submenu, and opens a separate
        // page under /superAdmin.
        if(info.isInRole("superAdmin")){
            item = new MenuItem("Admin Tools", new Command() {
                @Override
                public void execute() {
                    Window.Location.assign("/superAdmin/tools.jsp");
                }
            });
            root.addItem(item);
        }

        // Both the session-wide moderation flag and the moderator role must be true; either alone
        // hides the Moderation submenu.
        if(info.isDesignCommentModerationActive() && info.isInRole("designCommentsModerator")){
            final MenuBar mb = UIFactory.createMenuBar(true);
            mb.addItem("Show designs needing comment moderation...", new Command() {
                @Override
                public void execute() {
                    wizard.showShopPage(ShopController.ShopResultsType.DESIGNS_PENDING_MODERATION);
                }
            });
            item = new MenuItem("Moderation", mb);
            root.addItem(item);
        }
	}

    /**
     * Builds the menu for the admin pages with the same order and role rules as buildShopMenu but
     * without Browse. Here Home, Shop and the user entries navigate to index.jsp, while admin and
     * picking pages are shown through the wizard.
     */
    public static void buildAdminMenu(MenuBar root, SessionInfo info, final AppWizard wizard) {

        MenuItem item;

        // Cleared for the same reason as in buildShopMenu, so rebuilding after a session change
        // does not duplicate entries.
        root.clearItems();

        root.addItem("<div class='menuHome'>Home</div>", true, new Command(){
            @Override
            public void execute() {
                Window.Location.assign("/index.jsp");
            }
        });

        root.addItem("<div class='menuShop'>Shop</div>", true, new Command() {
            @Override
            public void execute() {
                Window.Location.assign("/index.jsp?screen=1");
            }
        });

        if(info.isInRole("backoffice")){
            MenuBar mb = UIFactory.createMenuBar(true);
            mb.addItem("Design Admin", new Command() {
                @Override
                public void execute() {
                    // The Design Admin and Artist Admin pages are opened with a null argument, as
                    // is Order Details below.
                    wizard.showDesignAdminPage(null);
                }
            });
            mb.addItem("Artist Admin", new Command() {
                @Override
                public void execute() {
                    wizard.showArtistAdminPage(null);
                }
            });
            mb.addItem("Design List", new Command() {
                @Override
                public void execute() {
                    wizard.showDesignAdminListPage();
                }
            });
            item = new MenuItem("Admin", mb);
            root.addItem(item);
        }

        if(info.isInRole("picking")){
            MenuBar mb = UIFactory.createMenuBar(true);
            mb.addItem("Search Orders", new Command() {
                @Override
                public void execute() {
                    // Picking pages are shown through the wizard here, listed in the same label
                    // order as in buildShopMenu.
                    wizard.showOrdersSearchAdminPage();
                }
            });
            mb.addItem("Orders Pending", new Command() {
                @Override
                public void execute() {
                    wizard.showOrdersPendingAdminPage();
                }
            });
            mb.addItem("Problem Orders", new Command() {
                @Override
                public void execute() {
                    wizard.showOrdersProblemsAdminPage();
                }
            });
            mb.addItem("Discarded Orders", new Command() {
                @Override
                public void execute() {
                    wizard.showOrdersDiscardedAdminPage();
                }
            });
            mb.addItem("Order Details", new Command() {
                @Override
                public void execute() {
                    wizard.showOrderAdminDetailPage(null);
                }
            });
            item = new MenuItem("Picking", mb);
            root.addItem(item);
        }

        // As in the shop menu, the artist-only entries need both a login and the artist role.
        if (info.isLoggedIn()) {
            MenuBar userMb = UIFactory.createMenuBar(true);
            userMb.addItem("My Orders", new Command() {
                @Override
                public void execute() {
                    // User pages are reached by loading index.jsp with a screen query parameter,
                    // which leaves the admin application.
                    Window.Location.assign("/index.jsp?screen=4");
                }
            });
            userMb.addItem("My Profile", new Command() {
                @Override
                public void execute() {
                    Window.Location.assign("/index.jsp?screen=8");
                }
            });

            if (info.isInRole("artist")) {
                userMb.addItem("My Artist", new Command() {
                    @Override
                    public void execute() {
                        Window.Location.assign("/index.jsp?screen=9");
                    }
                });
                userMb.addItem("My Designs", new Command() {
                    @Override
                    public void execute() {
                        Window.Location.assign("/index.jsp?screen=10");
                    }
                });
                userMb.addItem("My Sales", new Command() {
                    @Override
                    public void execute() {
                        new InformationDialog("TODO", "This would show the artist their sales and payments..").center();
                    }
                });
            }
            item = new MenuItem("My Stuff", userMb);
            root.addItem(item);
        }

        if(info.isInRole("superAdmin")){
            item = new MenuItem("Admin Tools", new Command() {
                @Override
                public void execute() {
                    // Same target as in buildShopMenu, so this entry behaves the same from either
                    // page.
                    Window.Location.assign("/superAdmin/tools.jsp");
                }
            });
            root.addItem(item);
        }

        // The moderation entry here loads index.jsp with screen=0 instead of asking the wizard for
        // the pending-moderation results as buildShopMenu does.
        if(info.isDesignCommentModerationActive() && info.isInRole("designCommentsModerator")){
            final MenuBar mb = UIFactory.createMenuBar(true);
            mb.addItem("Show designs needing comment moderation...", new Command() {
                @Override
                public void execute() {
                    Window.Location.assign("/index.jsp?screen=0");
                }
            });
            item = new MenuItem("Moderation", mb);
            root.addItem(item);
        }


    }
}
