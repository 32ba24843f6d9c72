/*
 * Maps a DCType to the Provisioner that handles it, taken from each class's getInstance() or, for
 * plugins, built by PluginProvisioner.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.config.model.DCType;

public class ProvisionerFactory {

    public Provisioner createProvisioner(DCType type) {
        Provisioner provisioner = null;
        // A null type makes the enum switch throw NullPointerException.
        switch (type) {
            case AlibabaBroadcast:
                provisioner = BroadcastProvisioner.getInstance();
                break;
            case AlibabaP2P:
                provisioner = P2pProvisioner.getInstance();
                break;
            case AlibabaRouterAp:
                provisioner = RouterApConfigStrategy.getInstance();
                break;
            case AlibabaZero:
                provisioner = ZeroConfigStrategy.getInstance();
                break;
            case AlibabaPhoneAp:
                provisioner = DeviceRegistry.getInstance();
                break;
            case AlibabaPlugin:
                // Returns null when no plugin supports the type's name, as it does for any type
                // not listed, so callers must check the result.
                if (PluginProvisioner.getInstance().isSupported(type.getName())) {
                    provisioner = PluginProvisioner.getInstance().createProvisioner(NetInfo.getInstance().getContext(), type.getName());
                }
                break;
        }
        return provisioner;
    }
}
