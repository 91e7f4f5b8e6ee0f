package com.melnetor.checkout.resources

import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayCardConsumerDataCollectionResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayEmailAddressFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayEmailAddressValidationResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayEmailAddressValidationsResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayFirstNameFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayFirstNameValidationResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayFirstNameValidationsResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayLastNameFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayLastNameValidationResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayLastNameValidationsResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPayByBankButtonResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPhoneNumberFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPhoneNumberValidationResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPhoneNumberValidationsResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayResource
import com.melnetor.checkout.types.resources.BaseResource

/**
 * The resource for the Spanish (Spain) locale.
 *
 * @property aeropay The Aeropay resource.
 */
class EsESResource : BaseResource() {
    /**
     * Must stay above aeropayButton for the same reason as in any resource of this shape. The
     * property initializers run top to bottom, and aeropayButton dereferences
     * aeropay.cardConsumerDataCollection while it is being initialized. The four field resources
     * use the English argument layout unchanged: label, placeholder, a third slot that is empty
     * except for the phone's OTP note, a validations object, and the label repeated last. The
     * first name, last name and email validations each hold three messages: required, invalid, and
     * a maximum-length text stating 100, 100 and 128. The phone validations hold only two
     * messages, required and invalid.
     */
    override val aeropay = AeropayResource(
        AeropayPayByBankButtonResource(
            "Pagar por banco",
            "Desarrollado por Aeropay",
            "Retirar por banco"
        ),
        AeropayCardConsumerDataCollectionResource(
            AeropayFirstNameFieldResource(
                "Nombre",
                "Introduzca el nombre",
                "",
                AeropayFirstNameValidationsResource(
                    "Por favor, introduzca el nombre.",
                    "Por favor, introduzca un nombre valido.",
                    "El nombre máximo de longitud es 100."
                ),
                "Nombre"
            ),
            AeropayLastNameFieldResource(
                "Apellido",
                "Introduzca el apellido",
                "",
                AeropayLastNameValidationsResource(
                    "Por favor, introduzca el apellido.",
                    "Por favor, introduzca un apellido valido.",
                    "El apellido máximo de longitud es 100."
                ),
                "Apellido"
            ),
            AeropayEmailAddressFieldResource(
                "Correo electronico",
                "Introduzca el correo electronico",
                "",
                AeropayEmailAddressValidationsResource(
                    "Por favor, introduzca el correo electronico.",
                    "Por favor, introduzca un correo electronico valido.",
                    "El correo electrónico máximo de longitud es 128."
                ),
                "Correo electronico"
            ),
            AeropayPhoneNumberFieldResource(
                "Numero de telefono",
                "Introduzca el numero de telefono",
                "Se usa para la verificacion OTP",
                AeropayPhoneNumberValidationsResource(
                    "Por favor, introduzca el numero de telefono.",
                    "Por favor, introduzca un numero de telefono valido."
                ),
                "Numero de telefono"
            )
        )
    )

    /**
     * Arguments map to the component's constructor purely by position, so this list must line up
     * one to one with the English aeropayButton list. A Spanish string placed one slot off would
     * compile and show under the wrong control. Placeholders must survive translation even when
     * the word order changes. For example, "Verification code digit %d" becomes "Dígito %d del
     * código de verificación", which moves the %d inside the sentence but still has exactly one
     * integer placeholder. "%s cargando" and "%s, %s, %s" likewise keep the English counts of one
     * and three. The last four arguments reuse aeropay's validation objects, so the Spanish
     * validation messages are defined only once.
     */
    override val aeropayButton = AeropayButtonComponentResource(
        "Pagar con banco",
        "Pago bancario seguro con Aeropay",
        "Retirar por banco",
        "Pagar con banco",
        "Introduzca sus datos",
        "Este es un esqueleto de iOS para el paso de recogida de datos del consumidor de Aeropay.",
        "Verifique su teléfono",
        "La verificación OTP es un marcador de posición en este primer esqueleto de iOS.",
        "¿No recibió un código? Reenviar en %s",
        "Reenviar",
        "Verificar código",
        "Código de verificación no válido. Inténtelo de nuevo.",
        "No se encontró una cuenta bancaria vinculada",
        "Vincule su cuenta bancaria con Aeropay para continuar su pago",
        "Vincular un banco con Aeropay",
        "Pagar",
        "Retirar",
        "SELECCIONE EL BANCO DE FINANCIACIÓN DE AEROPAY",
        "Cargando cuentas bancarias vinculadas",
        "Toque dos veces para abrir la vinculación bancaria",
        "abrir la vinculación bancaria",
        "Toque dos veces para pagar con el banco de financiación seleccionado",
        "pagar con el banco de financiación seleccionado",
        "Vincule o seleccione un banco de financiación para habilitar el pago",
        "Toque dos veces para seleccionar este banco de financiación",
        "seleccionar este banco de financiación",
        "Continuar",
        "Cerrar",
        "Toque dos veces para cerrar Pagar con banco",
        "cerrar Pagar con banco",
        "Pagar con banco. Pago bancario seguro con Aeropay",
        "Toque dos veces para iniciar el flujo de pago con banco",
        "iniciar el flujo de pago con banco",
        "Dígito %d del código de verificación",
        "%s cargando",
        "%s, %s, %s",
        "Seleccionado",
        "No seleccionado",
        "Vincular un banco con Aeropay",
        "Toque dos veces para continuar",
        "continuar",
        "Reenviar código de verificación",
        "Toque dos veces para reenviar el OTP",
        "reenviar el OTP",
        "Toque dos veces para verificar el código",
        "verificar el código",
        AeropayFirstNameValidationResource(
            aeropay.cardConsumerDataCollection.firstName.validations
        ),
        AeropayLastNameValidationResource(
            aeropay.cardConsumerDataCollection.lastName.validations
        ),
        AeropayEmailAddressValidationResource(
            aeropay.cardConsumerDataCollection.emailAddress.validations
        ),
        AeropayPhoneNumberValidationResource(
            aeropay.cardConsumerDataCollection.phoneNumber.validations
        )
    )
}
