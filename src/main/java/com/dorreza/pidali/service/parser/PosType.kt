/*
 * Maps integer position-type codes to named constants; fromValue scans the entries linearly and
 * returns null for a code not listed, such as 2.
 */
package com.dorreza.pidali.service.parser

enum class PosType(val value: Int) {
    NONE(0),
    FIXEDPOS(1),
    DOPPLER_VELOCITY(8),
    SINGLE(16),
    PSRDIFF(17),
    SBAS(18),
    NARROW_FLOAT(34),
    FIX_DERIVATION(35),
    WIDE_INT(49),
    NARROW_INT(50),
    SUPER_WIDE_LANE(51),
    OMNISTAR_HP(64),
    OMNISTAR_XP(65),
    PPP_CONVERGING(68),
    PPP(69),
    OPERATIONAL(70),
    WARNING(71),
    OUT_OF_BOUNDS(72);

    companion object {
        fun fromValue(value: Int): PosType? {
            return PosType.values().find { it.value == value }
        }
    }
}
