package se.elnolia.cello.cns;

/*
 * Stand-in of the node platform: TransferClientMgr, with only what the load modules call. It hands
 * out the HTTPS transfer client, whose web servers are the local file server folder (see
 * TransferClient).
 */

public final class TransferClientMgr {

    private static final TransferClient HTTPS_TRANSFER_CLIENT = new TransferClient();

    private TransferClientMgr() {
    }

    public static TransferClient getHttpsTransferClient() {
        return HTTPS_TRANSFER_CLIENT;
    }
}
