/*
 * Group-rights screen that uses EBRightsLine for each rights entry and an EBSidebarProjectRights
 * sidebar titled with the localized group-rights label; everything else comes from GroupRights.
 */
package de.fentalia.vetmed.excabook.gui.project.rights;

import de.fentalia.vetmed.excabook.gui.project.rights.components.EBRightsLine;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarProjectRights;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.GroupRights;

public class EBGroupRights extends GroupRights {

  @Override
  protected EBRightsLine getRightsLine(RightsInformation rinfo) {
    return new EBRightsLine(rinfo);
  }

  @Override
  public SidebarPanel getSideBar() {
    return new EBSidebarProjectRights(Loc.get("GROUP_RIGHTS"));
  }
}
