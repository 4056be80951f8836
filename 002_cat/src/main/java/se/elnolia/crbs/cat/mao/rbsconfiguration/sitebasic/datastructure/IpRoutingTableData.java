/*
 * Holds one IP routing table read from SiteBasic input: its id, its static routes and its user
 * label. The fields are final and set once in the constructor. The static routes array is stored
 * and returned as the same reference, so a change made to it through either side is seen by both.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

public class IpRoutingTableData {
    private final String IpRoutingTableId;
    private final StaticRoutesData[] staticRoutes;
    private final String userLabel;

    /**
     * Constructor
     * 
     * @param inIpRoutingTableId
     * @param inStaticRoutes
     * @param inUserLabel
     * @throws IOException
     */
    public IpRoutingTableData(final String inIpRoutingTableId, final StaticRoutesData[] inStaticRoutes, final String inUserLabel)
            throws IOException {
        IpRoutingTableId = inIpRoutingTableId;
        staticRoutes = inStaticRoutes;
        userLabel = inUserLabel;
    }

    /**
     * @return the ipRoutingTableId
     */
    public String getIpRoutingTableId() {
        return IpRoutingTableId;
    }

    /**
     * @return the staticRoutes
     */
    public StaticRoutesData[] getStaticRoutes() {
        return staticRoutes;
    }

    /**
     * @return the userLabel
     */
    public String getUserLabel() {
        return userLabel;
    }
}
