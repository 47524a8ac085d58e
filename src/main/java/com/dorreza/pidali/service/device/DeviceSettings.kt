/*
 * Holds a device's optional settings, each null until set, plus a flag for protocol support.
 * applyProtocol overwrites the radio fields from a Protocol preset by replacing each setting
 * object.
 */
package com.dorreza.pidali.service.device

data class DeviceSettings(
    var settingsRxFrequency: SettingsFrequency? = null,
    var settingsTxFrequency: SettingsFrequency? = null,
    var settingsSpreadFactor: SettingsSpreadFactor? = null,
    var settingsBandwidth: SettingsBandwidth? = null,
    var settingsOutputPower: SettingsOutputPower? = null,
    var settingsMode: SettingsMode? = null,
    var settingsModeEntries: List<ReceiverMode>? = null,
    var settingsCodingRate: SettingsCodingRate? = null,
    var settingsPreambleLength: SettingsPreambleLength? = null,
    var settingsCrc: SettingsCrc? = null,
    var settingsDelay: SettingsDelay? = null,
    var settingsAlgo: SettingsAlgo? = null,
    var settingsPd: SettingsPd? = null,
    var settingsDebug: SettingsDebug? = null,
    var supportsProtocol: Boolean = false
) {
    // Copies the protocol's radio parameters into these settings.
    fun applyProtocol(protocol: Protocol) {
        // Frequencies, output power, mode, mode entries, pd, debug and supportsProtocol are left
        // unchanged.
        settingsSpreadFactor = SettingsSpreadFactor(protocol.sf)
        settingsBandwidth = SettingsBandwidth(protocol.bandwidth)
        settingsPreambleLength = SettingsPreambleLength(protocol.preambleLength)
        settingsCodingRate = SettingsCodingRate(protocol.cr)
        settingsCrc = SettingsCrc(protocol.crc)
        settingsDelay = SettingsDelay(protocol.delay)
        // The algo setting takes the whole protocol rather than one of its fields.
        settingsAlgo = SettingsAlgo(protocol)
    }
}
