/*
 * Maps one customer order row of the CUSTOMER_ORDER table: the Esencia ordered, the Cliente who
 * ordered it, the ordered amount and the Muestra rows that point back to the order. Mapping
 * annotations sit on the getters, including @Id, so the persistence provider reads and writes
 * state through these accessors rather than the fields.
 */
package com.ixvador.manager.model;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "CUSTOMER_ORDER", catalog = "BARRELS")
public class Pedido {

    private Integer code;
    private Esencia esencia;
    private Cliente cliente;
    private Float cantidad;
    private Float cantidadYaEnviada;
    private List<Muestra> muestras;

    public Pedido() {
    }

    /**
     * Takes the key as well; passing null leaves it for the database identity column to assign on
     * insert.
     */
    public Pedido(Integer id,Esencia esencia, Cliente empresa, Float cantidad) {

        this.esencia = esencia;
        this.cliente = empresa;
        this.cantidad = cantidad;
        this.code = id;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
    public Esencia getEsencia() {
        return this.esencia;
    }

    public void setEsencia(Esencia esencia) {
        this.esencia = esencia;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CLIENT_CODE", nullable = false)
    public Cliente getCliente() {
        return this.cliente;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CLIENT_CODE", nullable = false)
    public void setCliente(Cliente empresa) {
        this.cliente = empresa;
    }

    @Column(name = "AMOUNT", precision = 12, scale = 0)
    public Float getCantidad() {
        return this.cantidad;
    }

    public void setCantidad(Float cantidad) {
        this.cantidad = cantidad;
    }

    /**
     * CODE is generated by the database on insert, so a new order has a null key until it is
     * saved, unless one was set by hand.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CODE", unique = true, nullable = false)
    public Integer getCodigo() {
        return this.code;
    }

    public void setCodigo(Integer id) {
        this.code = id;
    }

    /**
     * Inverse side: the pedido property of Muestra holds the foreign key, so changing this list
     * alone writes nothing to the database.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "pedido")
    public List<Muestra> getMuestras() {
        return this.muestras;
    }

    public void setMuestras(List<Muestra> muestras) {
        this.muestras = muestras;
    }
}
