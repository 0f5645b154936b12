package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.ui.util.EventQueueProxy;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.Inet4Address;
import java.util.Date;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.GeminiSkin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilDate;

/**
 * Ventana principal
 */
public class VentanaPrincipal extends JFrame {

    /** Color del panel */
    public static final Color PANEL_BACKGROUND_COLOR = new Color(223, 245, 233);
    /** Color de fondo para las etiquetas de alerta */
    public static final Color LABEL_BACKGROUND_ALERT_COLOR = new Color(139, 0, 0);
    /** Clave de la propiedad con la carpeta temporal */
    public static final String CONSTANT_FILE_TEMP = "file_temp";
    /** Clave de la propiedad con la ruta de acceso al word */
    public static final String CONSTANT_PATH_WORD = "path_word";
    /** Clave de la propiedad con la ruta de acceso al excell */
    public static final String CONSTANT_PATH_EXCELL = "path_excell";
    /** Clave de la propiedad con el panel por defecto cuando la aplicacion se abre */
    public static final String CONSTANT_INITIAL_PANEL = "initial_jpanel";
    /** Constante para el color claro de los paneles */
    public static final Color PANEL_BACKGROUND_CLARO = new Color(240, 255, 240);
    /** Constante para la barra de menu */
    public static final Color MENU_BAR_COLOR = new Color(237, 243, 237);
    /** Constante de color que describe las celdas que no son editables de las editables */
    public static final Color NOT_EDITABLE_COLUMN = new Color(245, 245, 245);
    /** Constante de fuente para la aplicacion */
    public static final Font FONT_APPLICATION = new Font("Arial", Font.PLAIN, 13);
    /** Constante de borde para los paneles */
    public static final AbstractBorder BORDER_PANEL = new BevelBorder(BevelBorder.LOWERED, new Color(144, 238, 144), null, new Color(0, 128, 0), null);
    /** Propiedades utilizadas */
    public static Properties propiedades;
    /** Propiedades para las etiquetas */
    public static Properties tags;
    /** Etiquetas de las columnas de kilos en la unidad principal (main_unit de barrels.properties, o kg) */
    public static String getMainUnitTag() { return propiedades.getProperty("main_unit", tags.getProperty(TAG_COLUMN_KG)); }
    public static String getTotalTag() { return tags.getProperty(TAG_LABEL_TOTAL) + " (" + getMainUnitTag() + ")"; }
    public static String getAvailableTag() { return tags.getProperty(TAG_COLUMN_AVAILABLE) + " (" + getMainUnitTag() + ")"; }
    /** Tamaño para el campo cliente */
    public static int SIZE_FIELD_CLIENT = 23;
    /** Tamanno para las columnas de tipo fecha */
    public static final int SIZE_DATE_COLUMN = 125;
    /** Tamanno para los campos de tipo código */
    public static final int SIZE_CODIGO = 125;
    /** Tamanno para los campos de tipo kilos */
    public static final int SIZE_KILOS = 65;
    /** Tamanno de la columna de una letra */
    public static final int SIZE_ONE_LETTER = 40;
    /** Tamanno comun para los campos relativos de la entidad precio */
    public static final int SIZE_PRIZE = 65;

    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(VentanaPrincipal.class);

    /** Bounds maximizados de la ventana */
    private Rectangle maxBounds;

    /** TAG for the menu: compound output */
    public static final String TAG_MENU_COMPOUND_OUTPUT = "menu.movements.compound.output";
    /** TAG for the menu: output simple */
    public static final String TAG_MENU_SIMPLE_OUTPUT = "menu.movements.simple.outputs";
    /** TAG for the menu: queries */
    public static final String TAG_MENU_QUERIES = "menu.queries";
    /** TAG for the menu: barrels */
    public static final String TAG_MENU_BARRELS = "menu.queries.barrels";
    /** TAG for the menu: output list */
    public static final String TAG_MENU_LIST_OUTPUT = "menu.list.outputs";
    /** TAG for the menu: samples */
    public static final String TAG_MENU_SAMPLES = "menu.samples";
    /** TAG for the menu: sample list */
    public static final String TAG_MENU_LIST_SAMPLE = "menu.sample.list";
    /** TAG for the menu: sample create */
    public static final String TAG_MENU_CREATE_SAMPLE = "menu.sample.create";
    /** TAG for the menu: movements */
    public static final String TAG_MENU_MOVEMENTS = "menu.movements";
    /** TAG for the menu: inputs */
    public static final String TAG_MENU_INPUTS = "menu.input";
    /** TAG for the menu: transfer barrel */
    public static final String TAG_MENU_TRANSFER_BARREL = "menu.transfer.barrel";
    /** TAG for the menu: list analitics */
    public static final String TAG_MENU_LIST_ANALITIC = "menu.analitic.list";
    /** TAG for the menu: analitics */
    public static final String TAG_MENU_ANALITICS = "menu.analitic";
    /** TAG for the menu: payments */
    public static final String TAG_MENU_PAYMENTS = "menu.payments.list";
    /** TAG for the menu: create analitic */
    public static final String TAG_MENU_CREATE_ANALITIC = "menu.analitic.create";
    /** TAG for the menu: available barrel / substance */
    public static final String TAG_MENU_AVAILABLE_BARREL_SUBSTANCE = "menu.available.barrel.substance";
    /** TAG for the menu: total substance */
    public static final String TAG_MENU_TOTAL_SUBSTANCE = "menu.total.substance";
    /** TAG for the menu: historic movements */
    public static final String TAG_MENU_MOVEMENT_HISTORIC = "menu.historic.movement";
    /** TAG for the menu : invoicing */
    public static final String TAG_MENU_INVOICING = "menu.invoicing";
    /** TAG for the menu : create receipt */
    public static final String TAG_MENU_CREATE_RECEIPT = "menu.create.receipt";
    /** TAG for the menu : list a receipt */
    public static final String TAG_MENU_LIST_RECEIPTS = "menu.list.receipt";
    /** TAG for the menu : list a payment */
    public static final String TAG_MENU_LIST_PAYMENTS = "menu.list.payment";
    /** TAG for the menu : maintenance */
    public static final String TAG_MENU_MAINTENANCE = "menu.manteinance";
    /** TAG for the menu : substances */
    public static final String TAG_MENU_SUBSTANCES = "menu.substances";
    /** TAG for the menu : isos */
    public static final String TAG_MENU_ISOS = "menu.isos";
    /** TAG for the menu : clients */
    public static final String TAG_MENU_CLIENTS = "menu.clients";
    /** TAG for the menu : components */
    public static final String TAG_MENU_COMPONENTS = "menu.components";
    /** TAG for the menu : families */
    public static final String TAG_MENU_FAMILY = "menu.family";
    /** TAG for the menu : suppliers */
    public static final String TAG_MENU_SUPPLIER = "menu.supplier";
    /** TAG for the menu : external samples */
    public static final String TAG_MENU_EXTERNAL_SAMPLE = "menu.external.sample";
    /** TAG for the menu : helper substance */
    public static final String TAG_MENU_BARREL_SELECTION_HELPER_SUBSTANCE = "menu.barrel.selection.helper.substance";
    /** TAG for the menu : helper */
    public static final String TAG_MENU_BARREL_SELECTION_HELPER = "menu.barrel.selection.helper";
    /** TAG for the menu : edit output */
    public static final String TAG_MENU_EDIT_OUTPUT = "menu.edit.output";
    /** TAG for the menu : sample preparation */
    public static final String TAG_MENU_SAMPLE_PREPARATION = "menu.sample.preparation";
    /** TAG for the menu: client */
    public static final String TAG_MENU_CLIENT = "menu.client";
    /** TAG for the menu: edit sample */
    public static final String TAG_MENU_EDIT_SAMPLE = "menu.edit.sample";
    /** TAG for the menu: edit analitic */
    public static final String TAG_MENU_EDIT_ANALITIC = "menu.edit.analitic";
    /** TAG for the menu: calculate analitic */
    public static final String TAG_MENU_CALCULATE_ANALITIC = "menu.calculate.analitic";
    /** TAG for the menu: components in substance */
    public static final String TAG_MENU_COMPONENT_IN_SUBSTANCE = "menu.component.in.substance";
    /** TAG for the menu: config screen analitic */
    public static final String TAG_MENU_CONFIG_SCREEN_ANALITIC = "menu.config.screen.analitic";
    /** TAG for the menu: about */
    public static final String TAG_MENU_ABOUT = "menu.about";
    /** TAG for the menu: component synonymous */
    public static final String TAG_MENU_COMPONENT_SYNONYMOUS = "menu.component.synonymous";
    /** TAG for the menu: edit invoice */
    public static final String TAG_MENU_EDIT_INVOICE = "menu.edit.invoice";

    /** TAG: exit selection (windows) */
    public static final String TAG_TITLE_EXIT_SELECTION = "window.title.output.selection";
    /** TAG: output selection (windows) */
    public static final String TAG_WINDOW_TITLE_OUTPUT_SELECTION = "window.title.output.selection";
    /** TAG: Title analitic selection */
    public static final String TAG_WINDOW_TITLE_ANALITIC_SELECTION = "window.title.analitic.selection";
    /** TAG: client selection (windows) */
    public static final String TAG_WINDOW_TITLE_CLIENT_SELECTION = "window.title.client.selection";
    /** TAG: substance selection (windows) */
    public static final String TAG_WINDOW_TITLE_SUBSTANCE_SELECTION = "window.title.substance.selection";
    /** TAG: family selection (windows) */
    public static final String TAG_WINDOW_TITLE_FAMILY_SELECTION = "window.title.family.selection";
    /** TAG: iso selection (windows) */
    public static final String TAG_WINDOW_TITLE_ISO_SELECTION = "window.title.iso.selection";
    /** TAG: batch selection (windows) */
    public static final String TAG_WINDOW_TITLE_BATCH_SELECTION = "window.title.batch.selection";
    /** TAG: internal batch selection (windows) */
    public static final String TAG_WINDOW_TITLE_INTERNAL_BATCH_SELECTION = "window.title.internal.batch.selection";
    /** TAG: sample selection (windows) */
    public static final String TAG_WINDOW_TITLE_SAMPLE_SELECTION = "window.title.sample.selection";
    /** TAG: external sample selection (windows) */
    public static final String TAG_WINDOW_TITLE_EXTERNAL_SAMPLE_SELECTION = "window.title.external.sample.selection";
    /** TAG: order selection (windows) */
    public static final String TAG_WINDOW_TITLE_ORDER_SELECTION = "window.title.order.selection";
    /** TAG: provider selection (windows) */
    public static final String TAG_WINDOW_TITLE_PROVIDER_SELECTION = "window.title.provider.selection";
    /** TAG: outgoing batch selection (windows) */
    public static final String TAG_WINDOW_TITLE_OUTGOING_BATCH_SELECTION = "window.title.outgoing.batch.selection";
    /** TAG: component selection (windows) */
    public static final String TAG_WINDOW_TITLE_COMPONENT_SELECTION = "window.title.component.selection";
    /** TAG: barrel selection (windows) */
    public static final String TAG_WINDOW_TITLE_SELECTION_BARREL_HELPER = "window.title.selection.barrel.helper";
    /** TAG: barrel substance selection (windows) */
    public static final String TAG_WINDOW_TITLE_SELECTION_BARREL_SUBSTANCE_HELPER = "window.title.selection.barrel.substance.helper";
    /** TAG: Iso maintenance ranges */
    public static final String TAG_WINDOW_TITLE_MAINTENANCE_ISO_RANGES = "window.title.maintenance.iso.ranges";
    /** TAG: Change status */
    public static final String TAG_WINDOW_TITLE_CHANGE_STATUS = "window.title.change.status";
    /** TAG: Change entry data */
    public static final String TAG_WINDOW_TITLE_CHANGE_ENTRY_DATA = "window.title.change.entry.data";
    /** TAG: change price of a input */
    public static final String TAG_WINDOW_TITLE_CHANGE_PRICE = "window.title.change.price";
    /** TAG: save analitic compound */
    public static final String TAG_WINDOW_TITLE_SAVE_ANALITIC_COMPOUNS = "window.title.save.analitic.compound";

    /** TAG: label substance */
    public static final String TAG_SUBSTANCE = "label.substance";
    /** TAG: label barrel */
    public static final String TAG_BARREL = "label.barrel";
    /** TAG: button reset */
    public static final String TAG_RESET = "button.reset";
    /** TAG: column code */
    public static final String TAG_CODE = "column.code";
    /** TAG: column allergen */
    public static final String TAG_COLUMN_ALERGEN = "column.alergen";
    /** TAG: column description */
    public static final String TAG_COLUMN_DESCRIPTION = "column.description";
    /** TAG: column family */
    public static final String TAG_COLUMN_FAMILY = "column.family";
    /** TAG: column kg. totales */
    public static final String TAG_COLUMN_KG_TOTALES = "column.kg.totales";
    /** TAG: column kg. available */
    public static final String TAG_COLUMN_KG_DISPONIBLES = "column.kg.disponbiles";
    /** TAG: column price */
    public static final String TAG_COLUMN_PRICE = "column.price";
    /** TAG: column costs price */
    public static final String TAG_COLUMN_COST_PRICE = "column.cost.price";
    /** TAG: column date*/
    public static final String TAG_COLUMN_DATE = "column.date";
    /** TAG: column barrel*/
    public static final String TAG_COLUMN_BARREL = "column.barrel";
    /** TAG: column batch*/
    public static final String TAG_COLUMN_BATCH = "column.batch";
    /** TAG: column internal batch*/
    public static final String TAG_COLUMN_INTERNAL_BATCH = "column.internal.batch";
    /** TAG: column input company*/
    public static final String TAG_COLUMN_INPUT_COMPANY = "column.input.company";
    /** TAG: column company destiny*/
    public static final String TAG_COLUMN_OUTPUT_COMPANY = "column.output.company";
    /** TAG: column kg*/
    public static final String TAG_COLUMN_KG = "column.kg";
    /** TAG: column external sample */
    public static final String TAG_COLUMN_EXTERNAL_SAMPLE = "column.external.sample";
    /** TAG: column certification */
    public static final String TAG_COLUMN_CERTIFICATION = "column.certification";
    /** TAG: column reference */
    public static final String TAG_COLUMN_REFERENCE_BATCH = "column.reference.batch";
    /** TAG: column percentage */
    public static final String TAG_COLUMN_PERCENTAGE = "column.percentage";
    /** TAG: column output */
    public static final String TAG_COLUMN_EXIT = "column.output";
    /** TAG: column empty */
    public static final String TAG_COLUMN_EMPTY = "column.empty";
    /** TAG: column notes or references */
    public static final String TAG_COLUMN_NOTE_REFERENCE = "column.note.reference";
    /** TAG: Column amount */
    public static final String TAG_COLUMN_AMOUNT = "column.amount";
    /** TAG: Column summary */
    public static final String TAG_COLUMN_SUMMARY = "column.summary";
    /** TAG: Column order */
    public static final String TAG_COLUMN_ORDER = "column.order";
    /** TAG: Column component */
    public static final String TAG_COLUMN_COMPONENT = "column.component";
    /** TAG: Column currency */
    public static final String TAG_COLUMN_CURRENCY = "column.currency";
    /** TAG: Column type */
    public static final String TAG_COLUMN_TYPE = "column.type";
    /** TAG: Column identifier */
    public static final String TAG_COLUMN_IDENTIFIER = "column.identifier";
    /** TAG: Column latin name */
    public static final String TAG_COLUMN_LATIN_NAME = "column.latin.name";
    /** TAG: Column second name */
    public static final String TAG_COLUMN_SECOND_NAME = "column.second.name";
    /** TAG: Column minimum amount */
    public static final String TAG_COLUMN_MINIMUM_AMOUNT = "column.minimum.amount";
    /** TAG: Column name */
    public static final String TAG_COLUMN_NAME = "column.name";
    /** TAG: Column is component */
    public static final String TAG_COLUMN_IS_COMPONENT = "column.is.component";
    /** TAG: Column valuation */
    public static final String TAG_COLUMN_VALUATION = "column.valuation";
    /** TAG: Column group */
    public static final String TAG_COLUMN_GROUP = "column.group";
    /** TAG: Column reserved part */
    public static final String TAG_COLUMN_RESERVED_PART = "column.reserved.part";
    /** TAG: Column available */
    public static final String TAG_COLUMN_AVAILABLE = "column.available";
    /** TAG: Column outgoing number */
    public static final String TAG_COLUMN_OUTGOING_NUMBER = "column.outgoing.number";
    /** TAG: Column min value */
    public static final String TAG_COLUMN_MIN_VALUE = "column.min.value";
    /** TAG: Column max value */
    public static final String TAG_COLUMN_MAX_VALUE = "column.max.value";
    /** TAG: Column cas number */
    public static final String TAG_COLUMN_CAS_NUMBER = "column.cas.number";
    /** TAG: Column synonimous */
    public static final String TAG_COLUMN_SYNONYMOUS = "column.synonimous";
    /** TAG: Column address */
    public static final String TAG_COLUMN_ADDRESS = "column.address";
    /** TAG: Column town  */
    public static final String TAG_COLUMN_TOWN = "column.town";
    /** TAG: Column country  */
    public static final String TAG_COLUMN_COUNTRY = "column.country";
    /** TAG: Column phone */
    public static final String TAG_COLUMN_PHONE = "column.phone";
    /** TAG: Column minimum value */
    public static final String TAG_COLUMN_MINIMUM_VALUE = "column.minimum.value";
    /** TAG: Column maximum value */
    public static final String TAG_COLUMN_MAXIMUM_VALUE = "column.maximum.value";
    /** TAG: Column parameter */
    public static final String TAG_COLUMN_PARAMETER = "column.parameter";
    /** TAG: Boton generar salida */
    public static final String TAG_BUTTON_GENERATE_EXIT = "button.generate.output";
    /** TAG: Boton generar salida */
    public static final String TAG_BUTTON_GENERATE_OUTPUT = "label.generate.output";
    /** TAG: Boton guardar */
    public static final String TAG_BUTTON_SAVE = "button.save";
    /** TAG: Boton copiar muestra */
    public static final String TAG_BUTTON_COPY_SAMPLE = "button.copy.sample";
    /** TAG: Boton copiar */
    public static final String TAG_BUTTON_COPY = "button.copy";
    /** TAG: Boton volver */
    public static final String TAG_BUTTON_BACK = "button.back";
    /** TAG: Boton cambiar precio */
    public static final String TAG_BUTTON_CHANGE_PRICE = "button.change.price";
    /** TAG: Boton cambiar fecha de entrada y lotes */
    public static final String TAG_BUTTON_CHANGE_ENTRY_DATA = "button.change.entry.data";
    /** TAG: Boton generar excell*/
    public static final String TAG_BUTTON_GENERATE_EXCELL = "button.generate.excell";
    /** TAG: Boton imprimir etiquetas*/
    public static final String TAG_BUTTON_PRINT_SAMPLES = "button.print.samples";
    /** TAG: Boton editar fila */
    public static final String TAG_BUTTON_EDIT = "button.edit";
    /** TAG: Boton generar pedido (venta) */
    public static final String TAG_BUTTON_GENERATE_ORDER = "button.generate.order";
    /** TAG: Boton generar factura */
    public static final String TAG_BUTTON_GENERATE_RECEIPT = "button.generate.receipt";
    /** TAG: Boton cambiar status */
    public static final String TAG_BUTTON_CHANGE_STATUS = "button.change.status";
    /** TAG: Boton pedido de muestra (salida de una muestra) */
    public static final String TAG_BUTTON_SAMPLE_OUTPUT = "button.sample.output";
    /** TAG: Boton generar reporte formulario */
    public static final String TAG_BUTTON_GENERATE_REPORT_ANALITIC = "button.generate.report.analitic";
    /** TAG: Boton generar reporte del movimiento */
    public static final String TAG_BUTTON_GENERATE_REPORT = "button.generate.report";
    /** TAG: Boton ver composicion */
    public static final String TAG_BUTTON_VIEW_COMPOSITION = "button.view.composition";
    /** TAG: Boton añadir muestra */
    public static final String TAG_BUTTON_ADD_SAMPLE = "button.add.sample";
    /** TAG: Boton añadir salida de pedido */
    public static final String TAG_BUTTON_ADD_OUTPUT = "button.add.output";
    /** TAG: Boton imprimir una factura */
    public static final String TAG_BUTTON_PRINT_RECEIPT = "button.print.receipt";
    /** TAG: Boton ver componentes */
    public static final String TAG_BUTTON_VIEW_COMPONENTS = "button.view.components";
    /** TAG: Boton ver envases */
    public static final String TAG_BUTTON_VIEW_EMPTIES = "button.view.empties";
    /** TAG: Boton ver valoracion de almacen total */
    public static final String TAG_BUTTON_WAREHOUSE_DATE = "button.valuation.warehouse.date";
    /** TAG: Boton cargar muestra desde excell */
    public static final String TAG_BUTTON_LOAD_EXCELL = "button.load.excell";
    /** TAG: Boton ver tarifas */
    public static final String TAG_BUTTON_VIEW_RATES = "button.view.rates";
    /** TAG: Boton mostrar todo */
    public static final String TAG_BUTTON_SHOW_ALL = "button.show.all";
    /** TAG: Boton para guardar analitica */
    public static final String TAG_BUTTON_SAVE_ANALITIC = "button.save.analitic";
    /** TAG: Boton seleccionar todo */
    public static final String TAG_BUTTON_SELECT_ALL = "button.select.all";
    /** TAG: Boton seleccionar isos */
    public static final String TAG_BUTTON_SELECT_ISOS = "button.select.isos";
    /** TAG: Boton siguiente */
    public static final String TAG_BUTTON_NEXT = "button.next";
    /** TAG: Boton seleccionado */
    public static final String TAG_BUTTON_SELECTED = "button.selected";
    /** TAG: Boton disponible */
    public static final String TAG_BUTTON_AVAILABLE = "button.available";

    /** TAG: message error mandatory fields */
    public static final String TAG_MESSAGE_MANDATORY_FIELDS_MOVEMENT = "message.mandatory.field.movements";
    /** TAG: message error mandatory field name */
    public static final String TAG_MESSAGE_MANDATORY_FIELDS_NAME = "message.mandatory.field.name";
    /** TAG: message error mandatory field family */
    public static final String TAG_MESSAGE_MANDATORY_FIELDS_FAMILY = "message.mandatory.field.family";
    /** TAG: Batch not generated */
    public static final String TAG_MESSAGE_NOT_BATCH_GENERATED = "message.not.batch.generated";
    /** TAG: Reminder to press the output button */
    public static final String TAG_MESSAGE_REMINDER_GENERATE_OUTPUT = "message.reminder.button.output";
    /** TAG: Status only allowed for client outputs */
    public static final String TAG_MESSAGE_STATUS_ONLY_CLIENT = "message.status.only.client.output";
    /** TAG: If status is order or analytics the ordered amount is mandatory */
    public static final String TAG_MESSAGE_ORDERED_AMOUNT_MANDATORY = "message.ordered.amount.mandatory";
    /** TAG: If status is client the KG desired field must be filled */
    public static final String TAG_MESSAGE_KG_DESIRED_MANDATORY = "message.kg.desired.mandatory";
    /** TAG: If the kg is more than the original */
    public static final String TAG_MESSAGE_MORE_AMOUNT_THAN_DESIRED = "message.more.amount.than.desired";
    /** TAG: If the kg is less than the original */
    public static final String TAG_MESSAGE_LESS_AMOUNT_THAN_DESIRED = "message.less.amount.than.desired";
    /** TAG: It is mandatory to specify a client */
    public static final String TAG_MESSAGE_CLIENT_MANDATORY = "message.client.mandatory";
    /** TAG: The barrel to put the output is not valid */
    public static final String TAG_MESSAGE_INVALID_BARREL = "message.invalid.barrel";
    /** TAG: Ask for the same batch as copied*/
    public static final String TAG_MESSAGE_ASK_SAME_BATCHING_COPIED = "message.ask.same.batch.as.copied";
    /** TAG: When the process of generate movements finish correctly */
    public static final String TAG_MESSAGE_MOVEMENTS_GENERATED_CORRECTLY = "message.movements.generated.correctly";
    /** TAG Changes applied in the movements */
    public static final String TAG_MESSAGE_CHANGES_APPLIED = "message.changes.applied";
    /** TAG: message removing an output movement */
    public static final String TAG_MESSAGE_REMOVING_OUT_MOVEMENT = "message.removing.out.movement";
    /** TAG: message removing a transfer movement*/
    public static final String TAG_MESSAGE_REMOVING_TRANSFER_MOVEMENT = "message.removing.transfer.movement";
    /** TAG: message removing an existing input */
    public static final String TAG_MESSAGE_REMOVING_EXISTING_BATCH = "message.removing.input.existing.batch";
    /** TAG: message removing input existing sample */
    public static final String TAG_MESSAGE_REMOVING_EXISTING_SAMPLE = "message.removing.input.existing.sample";
    /** TAG: message removing input existing analitic */
    public static final String TAG_MESSAGE_REMOVING_EXISTING_ANALITIC = "message.removing.input.existing.analitic";
    /** TAG: message when removing a entity ask to confirm*/
    public static final String TAG_MESSAGE_REMOVE_CONFIRMATION = "message.remove.confirmation";
    /** TAG: message removing transfer existing sample*/
    public static final String TAG_MESSAGE_REMOVING_TRANSFER_EXISTING_SAMPPLE = "message.removing.transfer.existing.sample";
    /** TAG: message for removing a transfer to an analitic */
    public static final String TAG_MESSAGE_REMOVING_TRANSFER_EXISTING_ANALITICS = "message.removing.transfer.existing.analitics";
    /** TAG: message when a status is reservation order or analytics and the ordered kg argument is not including */
    public static final String TAG_MESSAGE_ORDERED_KG_MANDATORY = "message.ordered.kg.mandatory";
    /** TAG: message warning if the order are already sent */
    public static final String TAG_MESSAGE_ORDER_ALREADY_SOLD = "message.order.already.sold";
    /** TAG: message when the status of a sample is changed when the previous sample was accepted or out*/
    public static final String TAG_MESSAGE_SAMPLE_STATUS_ACCEPTED_BEFORE_OUT = "message.sample.status.accepted.before.out";
    /** TAG: message when the sample is out from the warehouse and the status is not sample */
    public static final String TAG_MESSAGE_EXTERNAL_SAMPLE_OUT = "message.external.sample.out";
    /** TAG: message when the sum of all for a output is not 100% */
    public static final String TAG_MESSAGE_PERCENTAGE_SUM_NOT_HUNDRED = "message.percentaje.sum.not.hundred";
    /** TAG: message when remove in the barrel there isnt enough kilos*/
    public static final String TAG_MESSAGE_NOT_ENOUGH_AMOUNT_IN_BARREL = "message.not.enough.amount.in.barrel";
    /** TAG: message when any percentage is left */
    public static final String TAG_MESSAGE_ANY_PERCENTAGE_LEFT = "message.any.percentage.left";
    /** TAG: message if A group ID is included in all lines */
    public static final String TAG_MESSAGE_ALL_GROUP_IN_ALL_LINES = "message.all.group.in.all.lines";
    /** TAG: message when sample is generated successfully */
    public static final String TAG_MESSAGE_SAMPLE_GENERATED_SUCCESFULLY = "message.sample.generated.succesfully";
    /** TAG: message when formula is generated successfully */
    public static final String TAG_MESSAGE_FORMULA_GENERATED_SUCCESFULLY = "message.formula.generated.succesfully";
    /** TAG: message error generating lot */
    public static final String TAG_MESSAGE_ERROR_GENERATING_LOT = "message.error.generating.lot";
    /** TAG: message mandatory batch */
    public static final String TAG_MESSAGE_MANDATORY_ANALITIC_BATCH = "message.mandatory.analitic.batch";
    /** TAG: message mandatory refraction and rotation */
    public static final String TAG_MESSAGE_MANDATORY_REFRACTION_ROTATION = "message.mandatory.refraction.rotation";
    /** TAG: message mandatory mandatory field date */
    public static final String TAG_MESSAGE_MANDATORY_FIELD_DATE = "message.mandatory.field.date";
    /** TAG: message lot already associated to an analitic */
    public static final String TAG_MESSAGE_MANDATORY_LOT_ANALITIC = "message.error.lot.already.associated.analitic";
    /** TAG: message analitic created succesfully */
    public static final String TAG_MESSAGE_ANALITIC_CREATED = "message.analitic.created.succesfully";
    /** TAG: message receipt created succesfully */
    public static final String TAG_MESSAGE_RECEIPT_CREATED = "message.receipt.created.succesfully";
    /** TAG: message for a substance already existing */
    public static final String TAG_MESSAGE_ALREADY_EXISTING = "message.substance.already.exisiting";
    /** TAG: message for a supplier already existing*/
    public static final String TAG_MESSAGE_SUPPLIER_ALREADY_EXISTING = "message.supplier.already.exisiting";
    /** TAG: message updated succesfully */
    public static final String TAG_MESSAGE_UPDATE_EXECUTED_SUCCESSFULLY = "message.updated.executed.successfully";
    /** TAG: message when pressing the close button */
    public static final String TAG_MESSAGE_EXIT_CONFIRMATION = "message.exit.confirmation";
    /** TAG: message error file does not exist (first part) */
    public static final String TAG_MESSAGE_ERROR_FILE_DOESN_EXISTS_1 = "message.error.file.not.exists.1";
    /** TAG: message error file does not exist (second part) */
    public static final String TAG_MESSAGE_ERROR_FILE_DOESN_EXISTS_2 = "message.error.file.not.exists.2";
    /** TAG: message general error */
    public static final String TAG_MESSAGE_ERROR_GENERAL = "message.error.general";
    /** TAG: message error at the remain from the barell */
    public static final String TAG_MESSAGE_ERROR_REMAIN = "message.error.remain";
    /** TAG: message error at the spare from the barell */
    public static final String TAG_MESSAGE_ERROR_SPARE = "message.error.spare";
    /** TAG: message error sum is not 100% */
    public static final String TAG_MESSAGE_ERROR_SUM_NOT_100 = "message.error.sum.not.100";
    /** TAG: message error too much kg for one substance */
    public static final String TAG_MESSAGE_ERROR_REMAIN_OF_SUBSTANCE = "message.error.remain.of.substance";
    /** TAG: message substance component not found */
    public static final String TAG_MESSAGE_ERROR_COMPONENT_NOT_FOUND_EXCEL = "message.error.component.not.found.excel";
    /** TAG: message for a XLS file version 97 */
    public static final String TAG_MESSAGE_ERROR_EXCEL_97 = "message.error.excel.97";
    /** TAG: message error when loade an excell file */
    public static final String TAG_MESSAGE_ERROR_LOADING_EXCEL_FILE = "message.error.loading.excel.file";
    /** TAG: message error substance price missing (first part) */
    public static final String TAG_MESSAGE_ERROR_PRICE_SUBSTANCE_MISSING1 = "message.error.price.substance.missing1";
    /** TAG: message error substance price missing (second part) */
    public static final String TAG_MESSAGE_ERROR_PRICE_SUBSTANCE_MISSING2 = "message.error.price.substance.missing2";
    /** TAG: message error price greater than 100 */
    public static final String TAG_MESSAGE_ERROR_PRICE_GREATER_100 = "message.error.price.greater.100";
    /** TAG: message error not enough amount for this output (starting)*/
    public static final String TAG_MESSAGE_ERROR_NOT_ENOUGH_AMOUNT1 = "message.error.not.enough.amount1";
    /** TAG: message error not enough amount for this output (ending)*/
    public static final String TAG_MESSAGE_ERROR_NOT_ENOUGH_AMOUNT2 = "message.error.not.enough.amount2";
    /** TAG: message error changing window without saving*/
    public static final String TAG_MESSAGE_CHANGE_WINDOW_WITHOUT_SAVING = "message.change.window.without.saving";
    /** TAG: message configuration saved succesfully*/
    public static final String TAG_MESSAGE_CONFIGURATION_SAVED_SUCCESSFULLY = "message.configuration.saved.correctly";
    /** TAG: message cancel operation checking */
    public static final String TAG_MESSAGE_CANCEL_OPERATION_CHECKING = "message.cancel.operation.checking";
    /** TAG: message for an existing barrel */
    public static final String TAG_MESSAGE_ALREADY_EXISTING_BARREL = "message.already.existing.barrel";
    /** TAG: message author is mandatory for the analitic */
    public static final String TAG_MESSAGE_AUTHOR_MANDATORY = "message.author.mandatory";

    /** TAG: label author */
    public static final String TAG_LABEL_AUTHOR = "label.author";
    /** TAG: label output*/
    public static final String TAG_LABEL_OUTPUT = "label.output";
    /** TAG: label batch */
    public static final String TAG_LABEL_BATCH = "label.batch";
    /** TAG: helping substance */
    public static final String TAG_LABEL_SUBSTANCE_SPECIFIC = "label.substance.specific";
    /** TAG: helping client */
    public static final String TAG_LABEL_CLIENT = "label.client";
    /** TAG: label barrel */
    public static final String TAG_LABEL_BARREL = "label.barrel";
    /** TAG: Number of barrel to transfer */
    public static final String TAG_LABEL_SOURCE_BARREL = "label.source.barrel";
    /** TAG: Number of barrel to transfer */
    public static final String TAG_LABEL_TARGET_BARREL = "label.target.barrel";
    /** TAG: label ordered amount */
    public static final String TAG_LABEL_ORDERED_AMOUNT = "label.ordered.amount";
    /** TAG: label Bio */
    public static final String TAG_LABEL_BIO = "label.bio";
    /** TAG: label nop */
    public static final String TAG_LABEL_NOP = "label.nop";
    /** TAG: label generate batch */
    public static final String TAG_LABEL_GENERATE_BATCH = "label.generate.batch";
    /** TAG: label note */
    public static final String TAG_LABEL_NOTE = "label.note";
    /** TAG: label reference */
    public static final String TAG_LABEL_REFERENCE = "label.reference";
    /** TAG: label status */
    public static final String TAG_LABEL_STATUS = "label.status";
    /** TAG: label kg reserved  */
    public static final String TAG_LABEL_KG_RESERVED = "label.kg.reserved";
    /** TAG: label date initial*/
    public static final String TAG_LABEL_DATE_INIT = "label.date.init";
    /** TAG: label date end */
    public static final String TAG_LABEL_DATE_END = "label.date.end";
    /** TAG: label hide reset */
    public static final String TAG_LABEL_HIDE_RESET = "label.hide.reset";
    /** TAG: label company */
    public static final String TAG_LABEL_COMPANY = "label.company";
    /** TAG: label sum */
    public static final String TAG_LABEL_SUM = "label.sum";
    /** TAG: label view virtuals */
    public static final String TAG_LABEL_VIEW_VIRTUALS = "label.view.virtuals";
    /** TAG: label target */
    public static final String TAG_LABEL_TARGET = "label.target";
    /** TAG: label source */
    public static final String TAG_LABEL_SOURCE = "label.source";
    /** TAG: label order */
    public static final String TAG_LABEL_ORDER = "label.order";
    /** TAG: label ordered kg */
    public static final String TAG_LABEL_ORDERED_KG = "label.ordered.kg";
    /** TAG: label already sent kg */
    public static final String TAG_LABEL_ALREADY_SENT_KG = "label.already.sent.kg";
    /** TAG: label sample */
    public static final String TAG_LABEL_SAMPLE = "label.sample";
    /** TAG: label density */
    public static final String TAG_LABEL_DENSITY = "label.density";
    /** TAG: label refraction */
    public static final String TAG_LABEL_REFRACTION = "label.refraction";
    /** TAG: label rotation */
    public static final String TAG_LABEL_ROTATION = "label.rotation";
    /** TAG: label receipt */
    public static final String TAG_LABEL_RECEIPT = "label.receipt";
    /** TAG: label total */
    public static final String TAG_LABEL_TOTAL = "label.total";
    /** TAG: label lines */
    public static final String TAG_LABEL_LINES = "label.lines";
    /** TAG: label payments */
    public static final String TAG_LABEL_PAYMENTS = "label.payments";
    /** TAG: label already payed */
    public static final String TAG_LABEL_ALREADY_PAYED = "label.already.payed";
    /** TAG: label to pay */
    public static final String TAG_LABEL_TO_PAY = "label.to.pay";
    /** TAG: label description */
    public static final String TAG_LABEL_DESCRIPTION = "label.description";
    /** TAG: label family */
    public static final String TAG_LABEL_FAMILY = "label.family";
    /** TAG: label page */
    public static final String TAG_LABEL_PAGE = "label.page";
    /** TAG: label of */
    public static final String TAG_LABEL_OF = "label.of";
    /** TAG: label exit confirmation */
    public static final String TAG_LABEL_EXIT_CONFIRMATION = "label.exit.confirmation";
    /** TAG: label title dialog */
    public static final String TAG_LABEL_TITLE_DIALOG = "label.title.dialog";
    /** TAG: label date */
    public static final String TAG_LABEL_DATE = "label.date";
    /** TAG: label supplier */
    public static final String TAG_LABEL_SUPPLIER = "label.supplier";
    /** TAG: label name */
    public static final String TAG_LABEL_NAME = "label.name";
    /** TAG: label annotated amount */
    public static final String TAG_LABEL_ANNOTATED_AMOUNT = "label.annotated.amount";
    /** TAG: label reset to */
    public static final String TAG_LABEL_RESET_TO = "label.reset.to";
    /** TAG: label iso */
    public static final String TAG_LABEL_ISO = "label.iso";
    /** TAG: label selection of */
    public static final String TAG_LABEL_SELECTION_OF = "label.selection.of";
    /** TAG: selection possible range value */
    public static final String TAG_LABEL_POSSIBLE_RANGE_VALUE_ISO = "label.posible.range.value.iso";
    /** TAG: option create a new sample */
    public static final String TAG_OPTION_CREATE_NEW_SAMPLE = "option.create.new.sample";
    /** TAG: option select a existing order */
    public static final String TAG_OPTION_SELECT_ORDER = "option.select.order";
    /** TAG: label new status*/
    public static final String TAG_LABEL_NEW_STATUS = "label.new.status";
    /** TAG: label old price*/
    public static final String TAG_LABEL_OLD_PRICE = "label.old.price";
    /** TAG: label new price*/
    public static final String TAG_LABEL_NEW_PRICE = "label.new.price";
    /** TAG: production date date*/
    public static final String TAG_LABEL_PRODUCTION_DATE = "label.production.date";
    /** TAG: expiry date*/
    public static final String TAG_LABEL_EXPIRY_DATE = "label.expiry.date";
    /** TAG: change button*/
    public static final String TAG_LABEL_CHANGE = "label.change";
    /** TAG: label appear components greater than*/
    public static final String TAG_LABEL_APPEAR_COMPONENTS_GREATER_THAN = "label.appear.components.greater.than";
    /** TAG: label only analytic*/
    public static final String TAG_LABEL_ONLY_ANALYTIC = "label.only.analytic";
    /** TAG: label generate reservation*/
    public static final String TAG_LABEL_GENERATE_RESERVATION = "label.generate.reservation";
    /** TAG: label generate new sample*/
    public static final String TAG_LABEL_GENERATE_NEW_SAMPLE = "label.generate.new.sample";
    /** TAG: label generate output request*/
    public static final String TAG_LABEL_GENERATE_OUTPUT_REQUEST = "label.generate.output.request";
    /** TAG: label select compound analitic mode*/
    public static final String TAG_LABEL_SELECT_COMPOUND_ANALITIC_MODE = "label.select.compound.analitic.mode";
    /** TAG: label concept*/
    public static final String TAG_LABEL_CONCEPT = "label.concept";
    /** TAG: label select substance*/
    public static final String TAG_LABEL_SELECT_SUBSTANCE = "label.select.substance";

    /** Navegacion para la lista de facturas */
    public static final String RECEIPT_LIST_NAVEGATION = "lista_facturas";
    /** Navegacion para crear de facturas */
    public static final String RECEIPT_CREATE_NAVEGATION = "crear_facturas";
    /** Navegacion para editar de facturas */
    public static final String RECEIPT_EDIT_NAVEGATION = "editar_facturas";
    /** Navegación para la lista de pagos */
    public static final String PAYMENTS_LIST = "lista_pagos";

    /**
     * Main para el lanzador
     * @param args argumentos
     */
    public static void main(final String[] args) {
        try {
            LOGGER.info("Entrando en la aplicacion");
            // A look-and-feel failure here is caught by the outer catch, which skips loading the
            // properties and building the frame.
            UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
            UIManager.setLookAndFeel(new PlasticXPLookAndFeel());

            // The Substance look and feel and its skin are set on the event thread. Runnables
            // passed to invokeLater run in the order they were queued, so this one finishes before
            // the frame is created.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        UIManager.setLookAndFeel("org.pushingpixels.substance.api.skin.SubstanceBusinessLookAndFeel");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (UnsupportedLookAndFeelException e) {
                        e.printStackTrace();
                    }
                    SubstanceLookAndFeel.setSkin(new GeminiSkin());
                }
            });

            propiedades = new Properties();
            tags = new Properties();
            // The path is resolved against the working directory. If the file is missing, the
            // exception jumps to the outer catch, the frame is never scheduled, and only the
            // look-and-feel and registration tasks already queued will run.
            propiedades.load(new FileInputStream("./barrels.properties"));
            try {
                // getResourceAsStream returns null when the resource is absent, and
                // Properties.load(null) then throws NullPointerException. That exception is the
                // signal for the fallback below.
                tags.load(VentanaPrincipal.class.getResourceAsStream("/tags.properties"));
            } catch(NullPointerException npe) {
                // Sin fichero de etiquetas: valores por defecto para algunos menus
                npe.printStackTrace();
                // Only these three menu keys get default text. Every other tag stays null.
                tags.put("menu.movements.compound.output", "Salida Compuesta");
                tags.put("menu.movements.simple.outputs", "Salidas Simples");
                tags.put("menu.list.outputs", "Lista de Salidas");

            }
            System.out.println("Prupiedad: " + propiedades.getProperty(CONSTANT_PATH_WORD));

            // These entries go into the look-and-feel layer of the defaults. A later
            // setLookAndFeel replaces that layer.
            UIManager.getLookAndFeelDefaults().put("Panel.background", PANEL_BACKGROUND_COLOR);
            UIManager.getLookAndFeelDefaults().put("Table.gridColor", PANEL_BACKGROUND_COLOR);
            UIManager.getLookAndFeelDefaults().put("Viewport.background", PANEL_BACKGROUND_COLOR);
            UIManager.getLookAndFeelDefaults().put("MenuBar.background", MENU_BAR_COLOR);

            // getDefaults writes to the developer layer. That layer takes precedence over the
            // look-and-feel defaults and survives a look-and-feel change.
            UIManager.getDefaults().put("CheckBox.background",PANEL_BACKGROUND_COLOR);

            UIManager.getLookAndFeelDefaults().put("MenuItem.background", new Color(255, 250, 250));

             UIManager.getLookAndFeelDefaults().put("MenuItem.font", FONT_APPLICATION);
             UIManager.getLookAndFeelDefaults().put("TextField.font", FONT_APPLICATION);
             UIManager.getLookAndFeelDefaults().put("ComboBox.font", FONT_APPLICATION);
             UIManager.getLookAndFeelDefaults().put("CheckBox.font", FONT_APPLICATION);
             UIManager.getLookAndFeelDefaults().put("FormattedTextField", FONT_APPLICATION);
             UIManager.getLookAndFeelDefaults().put("Menu.font", FONT_APPLICATION);
             UIManager.getLookAndFeelDefaults().put("Label.font", FONT_APPLICATION);
             UIManager.getLookAndFeelDefaults().put("Table.font", FONT_APPLICATION);
             UIManager.getLookAndFeelDefaults().put("TableHeader.font", FONT_APPLICATION);
             UIManager.getLookAndFeelDefaults().put("Button.font", FONT_APPLICATION);

            // The POST runs on a separate thread, so the window does not wait for the request
            // to return or fail. Any failure is printed and startup continues.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Client client = Client.create();
                        WebResource webResource = client.resource("http://www.app-registry.example/essManReg.php");
                        System.getProperty("os.name");
                        String hora = UtilDate.convertirDateToString(new Date(), true);
                        String input = "{\"date_host_sent\":\"" + hora + "\","
                                + "\"host_name\":\"" + System.getProperty(Inet4Address.getLocalHost().getHostName()) + "\","
                                + "\"client_so\":\"" + System.getProperty("os.name") + "\"}";
                        ClientResponse response = webResource.type("application/json").post(ClientResponse.class, input);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    VentanaPrincipal frame = new VentanaPrincipal();
                    // The whole component tree is refreshed so the frame uses the look and feel
                    // and defaults that are current when it is first shown.
                    SwingUtilities.updateComponentTreeUI(frame);
                    frame.setVisible(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the frame.
     */
    public VentanaPrincipal() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // This sets the initial position and size of the window before it is shown; maximizing
        // later uses the bounds from setExtendedState.
        setBounds(100, 100, 915, 715);
        JMenuBar menuBar = new JMenuBar();
        // The left-aligned FlowLayout lets menus wrap onto a new row when the window is narrow,
        // instead of being cut off.
        menuBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        setJMenuBar(menuBar);

        // The controller is shared through getInstance. It receives this frame before any menu
        // item uses it as a listener.
        MenuController menuController = MenuController.getInstance();
        menuController.setjFramePrincipal(this);

        // tags must be loaded before the frame is built, and main does this before scheduling
        // construction. A missing key makes getProperty return null, which gives a menu with no
        // text.
        JMenu mnConsultas = new JMenu(tags.getProperty("menu.queries"));
        mnConsultas.setMnemonic(KeyEvent.VK_C);
        menuBar.add(mnConsultas);

        JMenuItem mntmMenuItemIxvador = new JMenuItem(tags.getProperty("menu.queries.barrels"));

        mntmMenuItemIxvador.setBackground(MENU_BAR_COLOR);
        mntmMenuItemIxvador.setActionCommand("mostrar_ixvador");
        mntmMenuItemIxvador.addActionListener(menuController);
        mntmMenuItemIxvador.setMnemonic(KeyEvent.VK_I);
        mnConsultas.add(mntmMenuItemIxvador);

        JMenu mnMovimientos = new JMenu(tags.getProperty("menu.movements"));
        menuBar.add(mnMovimientos);
        mnMovimientos.setMnemonic(KeyEvent.VK_M);

        JMenuItem mntmEntradaBidon = new JMenuItem(tags.getProperty("menu.input"));
        mntmEntradaBidon.addActionListener(menuController);
        mntmEntradaBidon.setActionCommand("entrada_bidon");
        mnMovimientos.add(mntmEntradaBidon);

        JMenuItem mntmSalidaMultiple = new JMenuItem(tags.getProperty("menu.movements.simple.outputs"));
        mntmSalidaMultiple.setActionCommand("salida_multiple");
        mntmSalidaMultiple.addActionListener(menuController);
        mnMovimientos.add(mntmSalidaMultiple);

        JMenuItem mntmSalidaDirecta = new JMenuItem(tags.getProperty("menu.movements.compound.output"));
        mntmSalidaDirecta.setActionCommand("salida_directa");
        mntmSalidaDirecta.addActionListener(menuController);
        mnMovimientos.add(mntmSalidaDirecta);

        JMenuItem mntmSalidaBidon = new JMenuItem(tags.getProperty("menu.transfer.barrel"));
        mntmSalidaBidon.setActionCommand("salida_bidon");
        mntmSalidaBidon.addActionListener(menuController);
        mnMovimientos.add(mntmSalidaBidon);

        JMenuItem mntmListadoAsientos = new JMenuItem(tags.getProperty("menu.list.outputs"));
        mntmListadoAsientos.setActionCommand("asientos");
        mntmListadoAsientos.addActionListener(menuController);
        mnMovimientos.add(mntmListadoAsientos);

        JMenu mnSamples = new JMenu(tags.getProperty("menu.samples"));
        mnSamples.setMnemonic(KeyEvent.VK_U);
        menuBar.add(mnSamples);

        JMenuItem menuItemMuestras = new JMenuItem(tags.getProperty("menu.sample.list"));
        menuItemMuestras.setActionCommand("mostrar_muestras");
        menuItemMuestras.addActionListener(menuController);
        mnSamples.add(menuItemMuestras);

        JMenuItem menuItemCrearMuestras = new JMenuItem(tags.getProperty("menu.sample.create"));
        menuItemCrearMuestras.setActionCommand("crear_muestras");
        menuItemCrearMuestras.addActionListener(menuController);
        mnSamples.add(menuItemCrearMuestras);

        JMenuItem menuItemCrearAnaliticaSimple = new JMenuItem(tags.getProperty("menu.analitic.create"));
        menuItemCrearAnaliticaSimple.setActionCommand("crear_analitica");
        menuItemCrearAnaliticaSimple.addActionListener(menuController);
        mnSamples.add(menuItemCrearAnaliticaSimple);

        JMenuItem menuItemListaAnaliticaSimple = new JMenuItem(tags.getProperty("menu.analitic.list"));
        menuItemListaAnaliticaSimple.setActionCommand("listar_analiticas");
        menuItemListaAnaliticaSimple.addActionListener(menuController);
        mnSamples.add(menuItemListaAnaliticaSimple);

        JMenuItem menuItemFormulas = new JMenuItem("Formulas");
        menuItemFormulas.setActionCommand("formulas");
        menuItemFormulas.addActionListener(menuController);
        mnSamples.add(menuItemFormulas);

        JMenuItem menuItemCreateFormulas = new JMenuItem("Create Formula");
        menuItemCreateFormulas.setActionCommand("create_formula");
        menuItemCreateFormulas.addActionListener(menuController);
        mnSamples.add(menuItemCreateFormulas);

        JMenuItem menuItemCalcularAnaliticas = new JMenuItem(tags.getProperty("menu.calculate.analitic"));
        menuItemCalcularAnaliticas.setActionCommand("calcular_analiticas");
        menuItemCalcularAnaliticas.addActionListener(menuController);
        mnSamples.add(menuItemCalcularAnaliticas);

        JMenuItem menuItemConfiguracionVentanaAnalitica = new JMenuItem(tags.getProperty("menu.config.screen.analitic"));
        menuItemConfiguracionVentanaAnalitica.setActionCommand("configurar_composicion_analitica");
        menuItemConfiguracionVentanaAnalitica.addActionListener(menuController);
        mnSamples.add(menuItemConfiguracionVentanaAnalitica);

        // This runs after the controller already holds this frame through setjFramePrincipal.
        menuController.inicializar();

        JMenuItem mntmAceiteDisponible = new JMenuItem(tags.getProperty("menu.available.barrel.substance"));
        mntmAceiteDisponible.setActionCommand("esencia_disponible");
        mntmAceiteDisponible.addActionListener(menuController);
        mnConsultas.add(mntmAceiteDisponible);

        JMenuItem mntmTotalEsencia = new JMenuItem(tags.getProperty("menu.total.substance"));
        mntmTotalEsencia.setActionCommand("total_esencia");
        mntmTotalEsencia.addActionListener(menuController);
        mnConsultas.add(mntmTotalEsencia);

        JMenuItem mntmHistoricoMovimientos = new JMenuItem(tags.getProperty("menu.historic.movement"));
        mnMovimientos.add(mntmHistoricoMovimientos);
        mntmHistoricoMovimientos.setActionCommand("historico_movimientos");
        mntmHistoricoMovimientos.addActionListener(menuController);

        JMenu mnFacturacion = new JMenu(tags.getProperty("menu.invoicing"));
        mnFacturacion.setMnemonic(KeyEvent.VK_F);
        menuBar.add(mnFacturacion);

        JMenuItem menuItemCrearFactura = new JMenuItem(tags.getProperty("menu.create.receipt"));
        mnFacturacion.add(menuItemCrearFactura);
        menuItemCrearFactura.setActionCommand("crear_facturas");
        menuItemCrearFactura.addActionListener(menuController);

        JMenuItem menuItemListaFactura = new JMenuItem(tags.getProperty("menu.list.receipt"));
        mnFacturacion.add(menuItemListaFactura);
        menuItemListaFactura.setActionCommand("lista_facturas");
        menuItemListaFactura.addActionListener(menuController);

        JMenuItem menuItemListaPagos = new JMenuItem(tags.getProperty("menu.list.payment"));
        mnFacturacion.add(menuItemListaPagos);
        menuItemListaPagos.setActionCommand("lista_pagos");
        menuItemListaPagos.addActionListener(menuController);

        JMenu mnMantenimiento = new JMenu(tags.getProperty("menu.manteinance"));
        mnMantenimiento.setMnemonic(KeyEvent.VK_T);
        menuBar.add(mnMantenimiento);

        JMenuItem menuItemEsencias = new JMenuItem(tags.getProperty("menu.substances"));
        mnMantenimiento.add(menuItemEsencias);
        menuItemEsencias.setActionCommand("mostrar_esencias");
        menuItemEsencias.addActionListener(menuController);

        JMenuItem menuItemIsos = new JMenuItem(tags.getProperty("menu.isos"));
        mnMantenimiento.add(menuItemIsos);
        menuItemIsos.setActionCommand("mantenimiento_iso");
        menuItemIsos.addActionListener(menuController);

        JMenuItem menuItemCliente = new JMenuItem(tags.getProperty("menu.clients"));
        mnMantenimiento.add(menuItemCliente);
        menuItemCliente.setActionCommand("mantenimiento_cliente");
        menuItemCliente.addActionListener(menuController);

        JMenuItem menuItemSustancias = new JMenuItem(tags.getProperty("menu.components"));
        mnMantenimiento.add(menuItemSustancias);
        menuItemSustancias.setActionCommand("mantenimiento_sustancia");
        menuItemSustancias.addActionListener(menuController);

        JMenuItem mntmFamilia = new JMenuItem(tags.getProperty("menu.family"));
        mnMantenimiento.add(mntmFamilia);
        mntmFamilia.setActionCommand("mantenimiento_familia");
        mntmFamilia.addActionListener(menuController);

        JMenuItem menuItemProveedor = new JMenuItem(tags.getProperty("menu.supplier"));
        mnMantenimiento.add(menuItemProveedor);
        menuItemProveedor.setActionCommand("mantenimiento_proveedor");
        menuItemProveedor.addActionListener(menuController);

        JMenuItem menuItemMuestraExterna = new JMenuItem(tags.getProperty("menu.external.sample"));
        menuItemMuestraExterna.setActionCommand("muestra_externa");
        menuItemMuestraExterna.addActionListener(menuController);
        mnSamples.add(menuItemMuestraExterna);

        JMenuItem mntmItemEsenciaDisponibleBidon = new JMenuItem("");
        mntmItemEsenciaDisponibleBidon.setBackground(MENU_BAR_COLOR);
        // Icon-only items placed directly on the bar need a fixed 33x33 size. With empty text they
        // would otherwise take almost no space.
        mntmItemEsenciaDisponibleBidon.setPreferredSize(new Dimension(33, 33));
        mntmItemEsenciaDisponibleBidon.setIcon(new ImageIcon(VentanaPrincipal.class.getResource("/com/ixvador/manager/ui/silver_letter_b3_black.png")));
        menuBar.add(mntmItemEsenciaDisponibleBidon);
        mntmItemEsenciaDisponibleBidon.setActionCommand("dialog_total_bidon");
        mntmItemEsenciaDisponibleBidon.addActionListener(menuController);

        JMenuItem mntmItemBidonDisponible = new JMenuItem("");
        mntmItemBidonDisponible.setBackground(MENU_BAR_COLOR);
        mntmItemBidonDisponible.setPreferredSize(new Dimension(33, 33));
        mntmItemBidonDisponible.setIcon(new ImageIcon(VentanaPrincipal.class.getResource("/com/ixvador/manager/ui/silver_letter_s3_black.png")));
        menuBar.add(mntmItemBidonDisponible);
        mntmItemBidonDisponible.setActionCommand("dialog_total_esencia");
        mntmItemBidonDisponible.addActionListener(menuController);

        JMenu mGeneralHelp = new JMenu("Help");
        mGeneralHelp.setMnemonic(KeyEvent.VK_H);
        menuBar.add(mGeneralHelp);


        JMenuItem mntmMenuHelp = new JMenuItem("Help");
        mntmMenuHelp.setBackground(MENU_BAR_COLOR);
        mntmMenuHelp.setActionCommand("help");
        mntmMenuHelp.addActionListener(menuController);
        mGeneralHelp.add(mntmMenuHelp);

        JMenuItem mntmMenuItemAbout = new JMenuItem(tags.getProperty("menu.about"));
        mntmMenuItemAbout.setBackground(MENU_BAR_COLOR);
        mntmMenuItemAbout.setActionCommand("show_about");
        mntmMenuItemAbout.addActionListener(menuController);
        mGeneralHelp.add(mntmMenuItemAbout);

        // Glue placed after the last item takes up any space left over at the end of the bar.
        menuBar.add(Box.createHorizontalGlue());
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // From here on, every event in the application passes through EventQueueProxy. Each frame
        // built with this constructor pushes one more proxy onto the queue.
        queue.push(new EventQueueProxy());
        maxBounds = null;

        // Al cerrar: confirmar, deshacer la transaccion activa, limpiar la carpeta temporal y cerrar la BD
        WindowListener exitListener = new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                int confirm = javax.swing.JOptionPane.showOptionDialog(null,
                        tags.getProperty(VentanaPrincipal.TAG_MESSAGE_EXIT_CONFIRMATION), tags.getProperty(VentanaPrincipal.TAG_LABEL_EXIT_CONFIRMATION),
                        javax.swing.JOptionPane.YES_NO_OPTION,
                        javax.swing.JOptionPane.QUESTION_MESSAGE, null, null, null);
                // Index 0 is the "Yes" button of a YES_NO_OPTION dialog. Closing the dialog
                // returns -1 and is handled the same as "No".
                if (confirm == 0) {
                    // Any transaction still open is rolled back, so uncommitted changes are
                    // discarded rather than left pending when the entity manager closes.
                    if (DBController.getInstance().getEntityManager().getTransaction().isActive()) {
                        DBController.getInstance().getEntityManager().getTransaction().rollback();
                    }
                    File dirTemp = new File(propiedades.getProperty(VentanaPrincipal.CONSTANT_FILE_TEMP));
                    // listFiles returns null when the folder does not exist or is not a directory.
                    // In that case the cleanup is skipped.
                    File[] files = dirTemp.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            // Only plain files directly inside the temporary folder are removed.
                            // Subfolders and their contents are kept, and a failed delete is
                            // ignored.
                            if  (!f.isDirectory()) {
                                f.delete();
                            }
                        }
                    }
                    // The entity manager is closed before its factory. The manager is obtained
                    // again here only to reach its factory.
                    DBController.getInstance().getEntityManager().close();
                    DBController.getInstance().getEntityManager().getEntityManagerFactory().close();
                    // The JVM stops explicitly, because DO_NOTHING_ON_CLOSE does not end the
                    // application.
                    System.exit(0);
                }
            }
        };
        this.addWindowListener(exitListener);
        // This replaces the EXIT_ON_CLOSE set at the top of the constructor. The window then
        // closes only through the listener above, and answering "No" leaves the application
        // running.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    @Override
    public Rectangle getMaximizedBounds() {
        // This returns null until setMaximizedBounds is called. While it is null, setExtendedState
        // computes bounds from the screen insets.
        return maxBounds;
    }

    @Override
    public synchronized void setMaximizedBounds(Rectangle maxBounds) {
        // The field is stored before delegating, so a non-null value here turns off the inset
        // calculation in setExtendedState.
        this.maxBounds = maxBounds;
        super.setMaximizedBounds(maxBounds);
    }

    @Override
    public synchronized void setExtendedState(int state) {
        // Sin bounds fijados: al maximizar se respetan los insets de la pantalla (barra de tareas)
        if (maxBounds == null
                && (state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {
            Insets screenInsets = getToolkit().getScreenInsets(getGraphicsConfiguration());
            Rectangle screenSize = getGraphicsConfiguration().getBounds();
            // Worked example: a 1920x1080 screen at origin 0,0 with a 40-pixel taskbar at the
            // bottom gives bounds (0, 0, 1920, 1040), so a maximized window does not cover the
            // taskbar.
            Rectangle maxBounds = new Rectangle(screenInsets.left + screenSize.x,
                    screenInsets.top + screenSize.y,
                    screenSize.x + screenSize.width - screenInsets.right - screenInsets.left,
                    screenSize.y + screenSize.height - screenInsets.bottom - screenInsets.top);
            // This calls the superclass setter, not the override, so the field maxBounds stays
            // null. The bounds are therefore worked out again on every maximize, using whatever
            // screen the frame is on at that moment.
            super.setMaximizedBounds(maxBounds);
        }
        // The requested state is always applied, whether or not bounds were computed above.
        super.setExtendedState(state);
    }
}
