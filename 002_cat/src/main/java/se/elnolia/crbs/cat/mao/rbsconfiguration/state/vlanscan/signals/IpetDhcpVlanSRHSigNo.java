package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals;

/**
 * @classdesign This class is a container for the signal numbers of the signals
 *      that DhcpVlanSRH needs to interpret from the outside and the ones that it
 *      is sending.
 */
public class IpetDhcpVlanSRHSigNo {
        // Common signal base used by IPET and IPET simulator.
        public static final int IPET_SIGNO_BASE = 0x190000;

        /**
         * The scan signals take the block starting 0x0C50 above the common base, so this base is
         * 0x190C50 and each signal below is this base plus a small offset.
         */
        public static final int IPET_DHCPVLASCAN_SIG_BASE = IPET_SIGNO_BASE + 0x0C50;

        /**
         * Offset 0, value 0x190C50. Offsets 3 and 4 are not used in this class, so new signals
         * must not reuse an offset already listed here.
         */
        public static final int IPET_DHCPVLASCAN_PERFORM_VLANSCAN_REQ = IPET_DHCPVLASCAN_SIG_BASE;

        /**
         * Confirmation of Perform VLAN Scan. No new VLAN Scan may be started
         * until the previous VLAN Scan has finished.
         */
        public static final int IPET_DHCPVLANSRH_PERFORM_VLANSCAN_CFM = IPET_DHCPVLASCAN_SIG_BASE + 1;

        /**
         * Cancelation of Perform VLAN Scan. Used to terminate the VLAN Scan if this
         * was done unsuccessfully, so that it is safe to try again. Can be sent in
         * two situations: <br/>
         * 1) When awaiting DHCP ACK, if the client stops answering, for example,
         * does not respond to an ARP request.<br/>
         * 2) When awaiting ALLOCATION_COMPLETED, if the client stops answering,
         * for example, does not respond to an ARP request.
         */
        public static final int IPET_DHCPVLANSRH_CANCEL_VLANSCAN_IND = IPET_DHCPVLASCAN_SIG_BASE + 2;

        /**
         * Initiate service request. Shall be sent when plan_position_cfm is
         * received the second time and after that the next DHCP ACK is received.
         * This means that the DHCP procedure has been completed successfully. */

        /* IPET -> ASN */
        public static final int IPET_DHCPVLANSRH_INITIATE_SERVICE_REQ = IPET_DHCPVLASCAN_SIG_BASE + 5;

        /**
         * Confirmation of Plan position. Shall be sent when plan_position_ind is
         * received the second time, meaning that the IP address in the IP view is
         * saved in the plan. */

        /* ASN -> IPET */
        public static final int IPET_DHCPVLANSRH_INITIATE_SERVICE_CFM = IPET_DHCPVLASCAN_SIG_BASE + 6;

        /** Confirmtion of Perfrom VLAN Scan2, prepare for starting VLAN scan again */
        public static final int IPET_DHCPVLASCAN_PERFORM_VLANSCAN2_REQ = IPET_DHCPVLASCAN_SIG_BASE + 7;

        /**
         * Rejection of Initiate Service, IP address is not equal to IP Address in
         * Plan.
         */
        public static final int IPET_DHCPVLANSRH_INITIATE_SERVICE_REJ = IPET_DHCPVLASCAN_SIG_BASE + 8;

}
