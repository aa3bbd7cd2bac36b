/*
 * User-rights screen that builds each rights entry as an EBRightsLine and shows an
 * EBSidebarProjectRights sidebar under the localized user-rights label, inheriting the remaining
 * behaviour from UserRights.
 */
package de.fentalia.vetmed.excabook.gui.project.rights;

import de.fentalia.vetmed.excabook.gui.project.rights.components.EBRightsLine;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarProjectRights;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.UserRights;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.components.RightsLine;

public class EBUserRights extends UserRights {

  @Override
  protected RightsLine getRightsLine(RightsInformation rinfo) {
    return new EBRightsLine(rinfo);
  }

  @Override
  public SidebarPanel getSideBar() {
    return new EBSidebarProjectRights(Loc.get("USER_RIGHTS"));
  }
}
