-- The BARRELS database: the tables that the entities map, the views, and the functions and the
-- procedure that the native queries call. Load it into an empty database:
--   mysql -u barrels -p BARRELS < src/main/resources/db/barrels.sql

create table BARRELS.ANALITIC_COMPOUND (
    ANALITIC_SIMPLE_CODE integer not null,
    primary key (ANALITIC_SIMPLE_CODE)
    ) engine=InnoDB;

create table BARRELS.ANALITIC_MINIMUM_AMOUNT (
    CODE integer not null,
    VALUE float,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.ANALITIC_PONDERATION (
    CODE integer not null auto_increment,
    PONDERATION float,
    ANALITIC_SIMPLE integer not null,
    ANALITIC_COMPOUND_ID integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.ANALITIC_SIMPLE (
    CODE integer not null auto_increment,
    DENSITY float,
    DATE date,
    NOTE varchar(45),
    REFRACTION float,
    ROTATION float,
    SUBSTANCE_CODE integer not null,
    BATCH varchar(50),
    EXTERNAL_SAMPLE integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.ANALYSIS_PARAMETER (
    CODE integer not null auto_increment,
    NAME varchar(45) not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.BARREL (
    CODE varchar(255) not null,
    SUBSTANCE_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.BATCH (
    CODE varchar(50) not null,
    DATE datetime(6) not null,
    PRODUCTION_PRICE float,
    FORMULA_CODE integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.BATCH_INTERNAL (
    BATCH_CODE varchar(50) not null,
    CERTIFICATION varchar(3),
    BATCH_REFERENCE varchar(45),
    NOTE varchar(45),
    INTERNAL_LOT_OUT_CODE varchar(50),
    BARREL_CODE varchar(255) not null,
    EXTERNAL_SAMPLE_CODE integer,
    primary key (BATCH_CODE)
    ) engine=InnoDB;

create table BARRELS.BATCH_SEQUENCE (
    CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.CERTIFICATION (
    CODE integer not null auto_increment,
    DESCRIPTION varchar(45) not null,
    LETTER varchar(1),
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.CLIENT (
    CODE integer not null auto_increment,
    ADDRESS varchar(100),
    COUNTRY varchar(45),
    NAME varchar(45) not null,
    PHONE varchar(45),
    TOWN varchar(45),
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.COMPONENT (
    CODE integer not null auto_increment,
    ALLERGEN bit,
    CAS_NUMBER varchar(45),
    DESCRIPTION varchar(45),
    RETENTION_TIME_CHROMATOGRAPH float,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.COMPONENT_SYNONIMOUS (
    CODE integer not null auto_increment,
    NAME varchar(100) not null,
    COMPONENT_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.COMPONENT_VALUE (
    CODE integer not null auto_increment,
    VALUE float,
    ANALITIC_SIMPLE_CODE integer,
    COMPONENT_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.CUSTOMER_ORDER (
    CODE integer not null auto_increment,
    AMOUNT float,
    CLIENT_CODE integer not null,
    SUBSTANCE_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.ENTRY_MOVEMENT (
    MOVEMENT_CODE integer not null,
    PRICE float,
    BARREL_SOURCE varchar(255),
    SUBSTANCE_CODE integer not null,
    SUPPLIER_CODE integer,
    primary key (MOVEMENT_CODE)
    ) engine=InnoDB;

create table BARRELS.EXIT (
    CODE integer not null auto_increment,
    DESIRED_AMOUNT float,
    RESERVED_AMOUNT float,
    CERTIFICATION varchar(3),
    STATUS integer,
    DATE datetime(6) not null,
    NOTE varchar(45),
    TARGET_BARREL varchar(255),
    CLIENT_CODE integer,
    SUBSTANCE_CODE integer not null,
    BATCH_CODE varchar(50) not null,
    SAMPLE_CODE integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.EXIT_CERTIFICATION (
    EXIT_CODE integer not null,
    CERTIFICATION_CODE integer not null,
    primary key (EXIT_CODE, CERTIFICATION_CODE)
    ) engine=InnoDB;

create table BARRELS.EXIT_MOVEMENT (
    MOVEMENT_CODE integer not null,
    EXIT_CODE integer not null,
    primary key (MOVEMENT_CODE)
    ) engine=InnoDB;

create table BARRELS.EXTERNAL_SAMPLE (
    CODE integer not null auto_increment,
    DATE date,
    IDENTIFIER varchar(45),
    KILOS float,
    NOTES varchar(100),
    PRICE float,
    SUBSTANCE_CODE integer not null,
    SUPPLIER_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.FAMILY (
    CODE integer not null auto_increment,
    IS_COMPONENT bit,
    NAME varchar(45) not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.FORMULA (
    CODE integer not null auto_increment,
    author varchar(255),
    BASENOTE varchar(45),
    NAME varchar(45),
    NOTES varchar(145),
    rate float,
    FORMULA_TOTAL_KG float,
    FORMULA_UNIT varchar(20),
    VERSION varchar(145),
    FAMILY_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.FORMULA_SUBFORMULA_VALUE (
    CODE integer not null auto_increment,
    percentage float,
    FORMULA_CODE integer,
    FORMULA_PARENT integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.FORMULA_SUBSTANCE_VALUE (
    CODE integer not null auto_increment,
    diluted float,
    percentage float,
    SUBSTANCE_CODE integer,
    FORMULA_CODE integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.ISO (
    CODE integer not null auto_increment,
    DESCRIPTION varchar(45),
    SUBSTANCE_CODE integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.LINE_RESERVE_SAMPLE (
    CODE integer not null,
    SAMPLE_CODE integer not null,
    RESERVED_PART float,
    PERCENTAGE float,
    BARREL_CODE varchar(255),
    ASSOCIATED_BATCH varchar(50),
    EXTERNAL_SAMPLE_CODE integer,
    primary key (CODE, SAMPLE_CODE)
    ) engine=InnoDB;

create table BARRELS.MOVEMENT (
    CODE integer not null auto_increment,
    CERTIFICATION varchar(3),
    DATE datetime(6),
    KILOS float,
    NOTES varchar(255),
    RESET bit not null,
    TYPE varchar(2),
    AFFECTED_BARREL varchar(255) not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.MOVEMENT_CERTIFICATION (
    CERTIFICATION_CODE integer not null,
    MOVEMENT_CODE integer not null,
    primary key (CERTIFICATION_CODE, MOVEMENT_CODE)
    ) engine=InnoDB;

create table BARRELS.PAYMENT (
    CODE integer not null auto_increment,
    AMOUNT float,
    DATE datetime(6) not null,
    IDENTIFIER varchar(45),
    TYPE varchar(10),
    CLIENT_CODE integer,
    RECEIPT_CODE integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.RANGE_ANALPARAM_ISO (
    CODE integer not null auto_increment,
    VALOR_MAXIMO double precision,
    VALOR_MINIMO double precision,
    ISO_CODIGO integer not null,
    ANALYSIS_PARAMETER_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.RANGE_COMPONENT_ISO (
    CODE integer not null auto_increment,
    MAXIMUM_VALUE double precision,
    MINIMUM_VALUE double precision,
    ISO_CODE integer not null,
    COMPONENT_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.RECEIPT (
    CODE integer not null auto_increment,
    DATE datetime(6) not null,
    NOTES varchar(255),
    STATUS varchar(10),
    SUBTOTAL float,
    TAX_AMOUNT float,
    TOTAL_AMOUNT float,
    CLIENT_CODE integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.RECEIPT_LINE (
    CODE integer not null auto_increment,
    AMOUNT float,
    DESCRIPTION varchar(45),
    QUANTITY float,
    CODE_RECEIPT integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.RECEIPT_LINE_EXIT (
    CODE integer not null,
    CODE_EXIT integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.RECEIPT_LINE_SAMPLE (
    CODE integer not null,
    CODE_SAMPLE integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.SAMPLE (
    CODE integer not null auto_increment,
    CERTIFICATION varchar(3),
    STATUS varchar(4),
    SENT_DATE date,
    NOTE varchar(45),
    VIRTUALM bit not null,
    BATCH_CODE varchar(50),
    ORDER_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.SAMPLE_PREPARATION_AMOUNT (
    CODE integer not null auto_increment,
    AMOUNT float,
    SAMPLE_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.SUBSTANCE (
    CODE integer not null auto_increment,
    MINIMUM_AMOUNT float,
    CAS varchar(45),
    DESCRIPTION varchar(45) not null,
    SECOND_LANGUAGE_NAME varchar(45),
    NAME_LATIN varchar(45),
    NOTE varchar(45),
    PRICE float,
    FAMILY_CODE integer,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.SUBSTANCE_COMPONENT (
    SUBSTANCE_CODE integer not null,
    COMPONENT_CODE integer not null,
    percentage float,
    primary key (SUBSTANCE_CODE, COMPONENT_CODE)
    ) engine=InnoDB;

create table BARRELS.SUBSTANCE_NAME (
    CODE integer not null auto_increment,
    NAME varchar(45) not null,
    SUBSTANCE_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.SUPPLIER (
    CODE integer not null auto_increment,
    NAME varchar(45) not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.WINDOW_ANALITIC_CONFIGURATION (
    ANALITIC_SIMPLE_CODE integer not null,
    WINDOW_CONFIGURATION_CODE integer not null,
    DORDER integer,
    primary key (ANALITIC_SIMPLE_CODE, WINDOW_CONFIGURATION_CODE)
    ) engine=InnoDB;

create table BARRELS.WINDOW_COMPONENT_CONFIGURATION (
    ANALITIC_CONFIGURATION integer not null,
    COMPONENT_CODE integer not null,
    DORDER integer,
    primary key (ANALITIC_CONFIGURATION, COMPONENT_CODE)
    ) engine=InnoDB;

create table BARRELS.WINDOW_CONFIGURATION (
    CODE integer not null auto_increment,
    SUBSTANCE_CODE integer not null,
    primary key (CODE)
    ) engine=InnoDB;

create table BARRELS.WINDOW_ISO_CONFIGURATION (
    WINDOW_CONFIGURATION integer not null,
    ISO_CODE integer not null,
    primary key (WINDOW_CONFIGURATION, ISO_CODE)
    ) engine=InnoDB;

alter table BARRELS.COMPONENT
    add constraint UK_buffr8548wnhnasu6xi2h7nad unique (CAS_NUMBER);

alter table BARRELS.FORMULA
    add constraint UK_58glu5jn0hdiixouto6tosbfs unique (NAME);

alter table BARRELS.FORMULA
    add constraint UK_anxvvuers1d574d1yk516utvm unique (NOTES);

alter table BARRELS.ANALITIC_PONDERATION
    add constraint FK5inls5eycy6t6oqicv0fsb10f
    foreign key (ANALITIC_SIMPLE)
    references BARRELS.ANALITIC_SIMPLE (CODE);

alter table BARRELS.ANALITIC_PONDERATION
    add constraint FKkuovum670v7ajv0p3c4mvsc0x
    foreign key (ANALITIC_COMPOUND_ID)
    references BARRELS.ANALITIC_COMPOUND (ANALITIC_SIMPLE_CODE);

alter table BARRELS.ANALITIC_SIMPLE
    add constraint FKksdvjjbiona6d76pvl1wxp8lq
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.ANALITIC_SIMPLE
    add constraint FKt4dajvcwij2i9r4jgqdk44tdf
    foreign key (BATCH)
    references BARRELS.BATCH (CODE);

alter table BARRELS.ANALITIC_SIMPLE
    add constraint FKqb78weeaf5ff507clf0o5dm64
    foreign key (EXTERNAL_SAMPLE)
    references BARRELS.EXTERNAL_SAMPLE (CODE);

alter table BARRELS.BARREL
    add constraint FK7q4exk2g1ffb3e5l6s7u54m3l
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.BATCH
    add constraint FK1k5jvc8hyx7fukkw2u65k01wh
    foreign key (FORMULA_CODE)
    references BARRELS.FORMULA (CODE);

alter table BARRELS.BATCH_INTERNAL
    add constraint FK5gguhix9w41p4c1khxmlku1u9
    foreign key (BARREL_CODE)
    references BARRELS.BARREL (CODE);

alter table BARRELS.BATCH_INTERNAL
    add constraint FK3t0x90pfddly4htt4ch432sha
    foreign key (EXTERNAL_SAMPLE_CODE)
    references BARRELS.EXTERNAL_SAMPLE (CODE);

alter table BARRELS.COMPONENT_SYNONIMOUS
    add constraint FKcs8mlc2kv10lnh0vd74dhdio0
    foreign key (COMPONENT_CODE)
    references BARRELS.COMPONENT (CODE);

alter table BARRELS.COMPONENT_VALUE
    add constraint FKmm7w6o82i50c6xmih3gxfgu3e
    foreign key (ANALITIC_SIMPLE_CODE)
    references BARRELS.ANALITIC_SIMPLE (CODE);

alter table BARRELS.COMPONENT_VALUE
    add constraint FK9u0y8w78jex7fqdxfq1eod836
    foreign key (COMPONENT_CODE)
    references BARRELS.COMPONENT (CODE);

alter table BARRELS.CUSTOMER_ORDER
    add constraint FKh68h497rfshosscvin575del8
    foreign key (CLIENT_CODE)
    references BARRELS.CLIENT (CODE);

alter table BARRELS.CUSTOMER_ORDER
    add constraint FK9d49sc1v4dby0jnaj4dkbeycf
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.ENTRY_MOVEMENT
    add constraint FKe1taf9q8wn4ssv5jmxfyop8kg
    foreign key (BARREL_SOURCE)
    references BARRELS.BARREL (CODE);

alter table BARRELS.ENTRY_MOVEMENT
    add constraint FKg82aihfv5g4jgxu5pu5ofl0d1
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.ENTRY_MOVEMENT
    add constraint FK72ni009vckd8l188uaqs46jpg
    foreign key (SUPPLIER_CODE)
    references BARRELS.SUPPLIER (CODE);

alter table BARRELS.EXIT
    add constraint FKeapjpr1ag6wip2i4kv15rvfgf
    foreign key (TARGET_BARREL)
    references BARRELS.BARREL (CODE);

alter table BARRELS.EXIT
    add constraint FKclmoyuamxv1hahky4pgqks7g3
    foreign key (CLIENT_CODE)
    references BARRELS.CLIENT (CODE);

alter table BARRELS.EXIT
    add constraint FKbkw46jvyhapflhdr8r2dgjskr
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.EXIT
    add constraint FKkga4788738iyvm3oeipi7qqpq
    foreign key (BATCH_CODE)
    references BARRELS.BATCH (CODE);

alter table BARRELS.EXIT
    add constraint FKralt9prny6wi66xkuahto9dgn
    foreign key (SAMPLE_CODE)
    references BARRELS.SAMPLE (CODE);

alter table BARRELS.EXIT_CERTIFICATION
    add constraint FKnxd4weke9b12kvt523jgargvd
    foreign key (EXIT_CODE)
    references BARRELS.EXIT (CODE);

alter table BARRELS.EXIT_CERTIFICATION
    add constraint FK89wy43drc2o02sbd4qg2gmllb
    foreign key (CERTIFICATION_CODE)
    references BARRELS.CERTIFICATION (CODE);

alter table BARRELS.EXIT_MOVEMENT
    add constraint FKj6470uphdkywbs9fdmont0xrj
    foreign key (EXIT_CODE)
    references BARRELS.EXIT (CODE);

alter table BARRELS.EXTERNAL_SAMPLE
    add constraint FK7aebehr54m38t3muk8vt0qbvt
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.EXTERNAL_SAMPLE
    add constraint FKjnksqx0pej5x6su16hnrwc9kk
    foreign key (SUPPLIER_CODE)
    references BARRELS.SUPPLIER (CODE);

alter table BARRELS.FORMULA
    add constraint FK21jbrc1fy4fmdbaiig1ou6nu
    foreign key (FAMILY_CODE)
    references BARRELS.FAMILY (CODE);

alter table BARRELS.FORMULA_SUBFORMULA_VALUE
    add constraint FKoe7rau9134n2yfceu6x32aypi
    foreign key (FORMULA_CODE)
    references BARRELS.FORMULA (CODE);

alter table BARRELS.FORMULA_SUBFORMULA_VALUE
    add constraint FKcua6w988q4yu2kaq9kor3m1yl
    foreign key (FORMULA_PARENT)
    references BARRELS.FORMULA (CODE);

alter table BARRELS.FORMULA_SUBSTANCE_VALUE
    add constraint FKdu5vrg9dru1d9ci6arphx4k28
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.FORMULA_SUBSTANCE_VALUE
    add constraint FKafmit51jw2r9oyi0imcui4mpa
    foreign key (FORMULA_CODE)
    references BARRELS.FORMULA (CODE);

alter table BARRELS.ISO
    add constraint FKr3m4dxfbo37yt7yd03p520w9s
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.LINE_RESERVE_SAMPLE
    add constraint FKnb1rcnc6f9yw7c13ewojwmgrc
    foreign key (BARREL_CODE)
    references BARRELS.BARREL (CODE);

alter table BARRELS.LINE_RESERVE_SAMPLE
    add constraint FK85qrjko9j43btnh2b795pv3ri
    foreign key (ASSOCIATED_BATCH)
    references BARRELS.BATCH (CODE);

alter table BARRELS.LINE_RESERVE_SAMPLE
    add constraint FK3wc84mlshweiw14hdyt1napa6
    foreign key (SAMPLE_CODE)
    references BARRELS.SAMPLE (CODE);

alter table BARRELS.LINE_RESERVE_SAMPLE
    add constraint FKjckij9rd4i7wmonn44r53g7ew
    foreign key (EXTERNAL_SAMPLE_CODE)
    references BARRELS.EXTERNAL_SAMPLE (CODE);

alter table BARRELS.MOVEMENT
    add constraint FK9bqk4ufpctt5u0667gpo8hmpy
    foreign key (AFFECTED_BARREL)
    references BARRELS.BARREL (CODE);

alter table BARRELS.MOVEMENT_CERTIFICATION
    add constraint FKgwppr65ttjbhepo4calfud42
    foreign key (CERTIFICATION_CODE)
    references BARRELS.CERTIFICATION (CODE);

alter table BARRELS.MOVEMENT_CERTIFICATION
    add constraint FKsx1l8nnb505xwxwduniosrw3m
    foreign key (MOVEMENT_CODE)
    references BARRELS.MOVEMENT (CODE);

alter table BARRELS.PAYMENT
    add constraint FKkg4s3r033b0uqn63s00j08hch
    foreign key (CLIENT_CODE)
    references BARRELS.CLIENT (CODE);

alter table BARRELS.PAYMENT
    add constraint FKrok2uub4316o9j1vj9b5y0mim
    foreign key (RECEIPT_CODE)
    references BARRELS.RECEIPT (CODE);

alter table BARRELS.RANGE_ANALPARAM_ISO
    add constraint FKn40bh3goth56obqh4ktv3gs1y
    foreign key (ISO_CODIGO)
    references BARRELS.ISO (CODE);

alter table BARRELS.RANGE_ANALPARAM_ISO
    add constraint FKdah1gomt4dmthau7jbbdb5aet
    foreign key (ANALYSIS_PARAMETER_CODE)
    references BARRELS.ANALYSIS_PARAMETER (CODE);

alter table BARRELS.RANGE_COMPONENT_ISO
    add constraint FK1ywsopy34vgcmkh568r256kkw
    foreign key (ISO_CODE)
    references BARRELS.ISO (CODE);

alter table BARRELS.RANGE_COMPONENT_ISO
    add constraint FKmayib7c8imbe6rq50uxaoys5g
    foreign key (COMPONENT_CODE)
    references BARRELS.COMPONENT (CODE);

alter table BARRELS.RECEIPT
    add constraint FKdeebtl60j47ohw6kr2ernuanq
    foreign key (CLIENT_CODE)
    references BARRELS.CLIENT (CODE);

alter table BARRELS.RECEIPT_LINE
    add constraint FKgbgh9e74apjawriv5ar6ggrbw
    foreign key (CODE_RECEIPT)
    references BARRELS.RECEIPT (CODE);

alter table BARRELS.RECEIPT_LINE_EXIT
    add constraint FKixkr5py9d0dl92yx7u77nqvcg
    foreign key (CODE_EXIT)
    references BARRELS.EXIT (CODE);

alter table BARRELS.RECEIPT_LINE_EXIT
    add constraint FKph5a3yga9y0hbyq9wir0og2o8
    foreign key (CODE)
    references BARRELS.RECEIPT_LINE (CODE);

alter table BARRELS.RECEIPT_LINE_SAMPLE
    add constraint FKm51fmdcrh12986xu875g8armq
    foreign key (CODE_SAMPLE)
    references BARRELS.SAMPLE (CODE);

alter table BARRELS.RECEIPT_LINE_SAMPLE
    add constraint FKajvd5xm43hvy74o6m7ce4lb5l
    foreign key (CODE)
    references BARRELS.RECEIPT_LINE (CODE);

alter table BARRELS.SAMPLE
    add constraint FKrbunm8d2e3tof3jad8edhw0vp
    foreign key (BATCH_CODE)
    references BARRELS.BATCH (CODE);

alter table BARRELS.SAMPLE
    add constraint FKjw8v88qb0bgw5u843qedgnrlk
    foreign key (ORDER_CODE)
    references BARRELS.CUSTOMER_ORDER (CODE);

alter table BARRELS.SAMPLE_PREPARATION_AMOUNT
    add constraint FKdur0atc9jvef8n1lxeommior1
    foreign key (SAMPLE_CODE)
    references BARRELS.SAMPLE (CODE);

alter table BARRELS.SUBSTANCE
    add constraint FKohtrbcp6qslo10k45ep21fgbx
    foreign key (FAMILY_CODE)
    references BARRELS.FAMILY (CODE);

alter table BARRELS.SUBSTANCE_COMPONENT
    add constraint FKsx2jhfe46i119vf2s8qjgqsls
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.SUBSTANCE_COMPONENT
    add constraint FKbkih55mrb5quref3x8389sjww
    foreign key (COMPONENT_CODE)
    references BARRELS.COMPONENT (CODE);

alter table BARRELS.SUBSTANCE_NAME
    add constraint FKq0y39ev0r657d60yu5okqlomx
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.WINDOW_ANALITIC_CONFIGURATION
    add constraint FKkwdncrsjq98bc3wt18y5c7kqn
    foreign key (ANALITIC_SIMPLE_CODE)
    references BARRELS.ANALITIC_SIMPLE (CODE);

alter table BARRELS.WINDOW_ANALITIC_CONFIGURATION
    add constraint FKji5y52fx0x58yfx18rsxfka3i
    foreign key (WINDOW_CONFIGURATION_CODE)
    references BARRELS.WINDOW_CONFIGURATION (CODE);

alter table BARRELS.WINDOW_COMPONENT_CONFIGURATION
    add constraint FKi9gurnsnd97jfuul0i8e084dc
    foreign key (ANALITIC_CONFIGURATION)
    references BARRELS.WINDOW_CONFIGURATION (CODE);

alter table BARRELS.WINDOW_COMPONENT_CONFIGURATION
    add constraint FKq5soxgbr4km8xbvqjptxrmp3p
    foreign key (COMPONENT_CODE)
    references BARRELS.COMPONENT (CODE);

alter table BARRELS.WINDOW_CONFIGURATION
    add constraint FKoe9fsfbu5lskqdfaceexnqa8j
    foreign key (SUBSTANCE_CODE)
    references BARRELS.SUBSTANCE (CODE);

alter table BARRELS.WINDOW_ISO_CONFIGURATION
    add constraint FKkoak88yr7lefo0jq3fml07kjc
    foreign key (WINDOW_CONFIGURATION)
    references BARRELS.WINDOW_CONFIGURATION (CODE);

alter table BARRELS.WINDOW_ISO_CONFIGURATION
    add constraint FK93h4ikkm2emok80l87ooecod7
    foreign key (ISO_CODE)
    references BARRELS.ISO (CODE);

-- One row per essence that has been ordered from a supplier: JPanelInitialAlert creates it, the
-- alert dialog sets DATE (the order date) and an entry movement of the essence clears DATE again.
-- The program writes these rows itself, so this is a table (CODE is the SUBSTANCE code).
create table BARRELS.ESSENCE_ALREADY_ORDERED (
    CODE integer not null,
    DATE datetime(6),
    primary key (CODE)
    ) engine=InnoDB;

alter table BARRELS.ESSENCE_ALREADY_ORDERED
    add constraint FK_ESSENCE_ALREADY_ORDERED_SUBSTANCE
    foreign key (CODE)
    references BARRELS.SUBSTANCE (CODE);

DELIMITER //

-- Kilos in the barrel: movements with an ENTRY_MOVEMENT row add, every other movement subtracts;
-- rounded to 3 decimals as DecimalFormatRendererKilos.roundNumberDecimals does.
create function BARRELS.total_barrel(barrel varchar(255)) returns float
reads sql data
begin
    return (select round(ifnull(sum(if(E.MOVEMENT_CODE is null, -M.KILOS, M.KILOS)), 0), 3)
            from BARRELS.MOVEMENT M left join BARRELS.ENTRY_MOVEMENT E on E.MOVEMENT_CODE = M.CODE
            where M.AFFECTED_BARREL = barrel);
end //

-- The same sum over the movements dated before atDate.
create function BARRELS.barrel_amount_before_date(barrel varchar(255), atDate datetime(6)) returns float
reads sql data
begin
    return (select round(ifnull(sum(if(E.MOVEMENT_CODE is null, -M.KILOS, M.KILOS)), 0), 3)
            from BARRELS.MOVEMENT M left join BARRELS.ENTRY_MOVEMENT E on E.MOVEMENT_CODE = M.CODE
            where M.AFFECTED_BARREL = barrel and M.DATE < atDate);
end //

-- Total less the parts reserved for the barrel by samples in status R (reserved) or A (active).
create function BARRELS.available_barrel(barrel varchar(255)) returns float
reads sql data
begin
    return BARRELS.total_barrel(barrel)
        - (select ifnull(sum(L.RESERVED_PART), 0)
           from BARRELS.LINE_RESERVE_SAMPLE L join BARRELS.SAMPLE S on S.CODE = L.SAMPLE_CODE
           where L.BARREL_CODE = barrel and S.STATUS in ('R', 'A'));
end //

-- Kilo-weighted mean price of the barrel's priced entry movements up to atDate; 0 if none.
create function BARRELS.price_per_kilo_barrel_date(barrel varchar(255), atDate datetime(6)) returns float
reads sql data
begin
    return (select ifnull(sum(E.PRICE * M.KILOS) / nullif(sum(M.KILOS), 0), 0)
            from BARRELS.ENTRY_MOVEMENT E join BARRELS.MOVEMENT M on M.CODE = E.MOVEMENT_CODE
            where M.AFFECTED_BARREL = barrel and E.PRICE is not null and M.DATE <= atDate);
end //

-- Production price of the barrel's current internal lot (the latest one not after now); 0 if none.
create function BARRELS.price_barrel(barrel varchar(255)) returns float
reads sql data
begin
    return ifnull((select L.PRODUCTION_PRICE
                   from BARRELS.BATCH_INTERNAL I join BARRELS.BATCH L on L.CODE = I.BATCH_CODE
                   where I.BARREL_CODE = barrel and L.DATE <= now()
                   order by L.DATE desc limit 1), 0);
end //

-- Sum of available_barrel over the substance's barrels.
create function BARRELS.available_substance(substance integer) returns float
reads sql data
begin
    return (select ifnull(sum(BARRELS.available_barrel(B.CODE)), 0)
            from BARRELS.BARREL B where B.SUBSTANCE_CODE = substance);
end //

-- Stock valuation of the substance: price per kilo times kilos held, summed over its barrels, now.
create function BARRELS.substance_price(substance integer) returns float
reads sql data
begin
    return (select ifnull(sum(BARRELS.price_per_kilo_barrel_date(B.CODE, now())
                              * BARRELS.barrel_amount_before_date(B.CODE, now())), 0)
            from BARRELS.BARREL B where B.SUBSTANCE_CODE = substance);
end //

-- Letters of the movement's certifications, each followed by a space ('' if none).
create function BARRELS.get_certification_letter_movimiento(movementCode integer) returns varchar(255)
reads sql data
begin
    return (select ifnull(group_concat(concat(C.LETTER, ' ') order by C.LETTER separator ''), '')
            from BARRELS.MOVEMENT_CERTIFICATION MC join BARRELS.CERTIFICATION C on C.CODE = MC.CERTIFICATION_CODE
            where MC.MOVEMENT_CODE = movementCode);
end //

-- Letters of the exit's certifications, each followed by a space ('' if none).
create function BARRELS.get_certification_letter_exit(exitCode integer) returns varchar(255)
reads sql data
begin
    return (select ifnull(group_concat(concat(C.LETTER, ' ') order by C.LETTER separator ''), '')
            from BARRELS.EXIT_CERTIFICATION EC join BARRELS.CERTIFICATION C on C.CODE = EC.CERTIFICATION_CODE
            where EC.EXIT_CODE = exitCode);
end //

-- Sets the production price of an internal lot to the barrel's price per kilo at the last minute
-- of the lot date's day, so that all of that day's entries count.
create procedure BARRELS.update_internal_lot_price(lotCode varchar(50), lotDate datetime(6), barrelCode varchar(255))
modifies sql data
begin
    update BARRELS.BATCH L join BARRELS.BATCH_INTERNAL I on I.BATCH_CODE = L.CODE
    set L.PRODUCTION_PRICE = BARRELS.price_per_kilo_barrel_date(barrelCode, timestamp(date(lotDate), '23:59:59'))
    where L.CODE = lotCode;
end //

DELIMITER ;

-- Kilos per substance over all its barrels: total, and available once sample reservations are
-- taken off; every substance has a row.
create view BARRELS.TOTAL_AMOUNT_SUBSTANCE as
select S.CODE as SUBSTANCE_CODE,
       BARRELS.available_substance(S.CODE) as available,
       S.DESCRIPTION as SUBSTANCE_DESCRIPTION,
       F.NAME as family,
       (select ifnull(sum(BARRELS.total_barrel(B.CODE)), 0)
        from BARRELS.BARREL B where B.SUBSTANCE_CODE = S.CODE) as total
from BARRELS.SUBSTANCE S left join BARRELS.FAMILY F on F.CODE = S.FAMILY_CODE;

-- Rows looked up by a fixed code: the analysis report threshold (read with getSingleResult), the
-- Reset client and supplier of the regularization, and the standard ISO preselected by its id 5.
-- The lot sequence starts at 0, so the first sequence lot is LS-1 (ServicioLotes reads its max).
insert into BARRELS.ANALITIC_MINIMUM_AMOUNT (CODE, VALUE) values (1, 0);
insert into BARRELS.CLIENT (CODE, NAME) values (1, 'RESET');
insert into BARRELS.SUPPLIER (CODE, NAME) values (1, 'RESET');
insert into BARRELS.ISO (CODE, DESCRIPTION) values (5, 'STANDARD');
insert into BARRELS.BATCH_SEQUENCE (CODE) values (0);
