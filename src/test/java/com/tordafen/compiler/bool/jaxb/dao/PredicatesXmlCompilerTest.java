/*
 * Tests the XML form of named predicates. Three predicates are built with the JAXB ObjectFactory
 * and written to a file by PredicatesJAXBManager. The file is read back into a PredicatesEntity
 * through a DOM parse, turned into boolean expression trees by BooleanExpressionTreeFactory, and
 * evaluated. The entity is also written into a new DOM document and read back, and a document that
 * breaks the schema must be rejected with DeserializationException.
 */
package com.tordafen.compiler.bool.jaxb.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.compiler.bool.BooleanExpressionEngine;
import com.tordafen.compiler.bool.BooleanExpressionTree;
import com.tordafen.compiler.bool.SimpleBooleanValue;
import com.tordafen.compiler.bool.jaxb.entities.BinaryOperatorType;
import com.tordafen.compiler.bool.jaxb.entities.NotOperatorType;
import com.tordafen.compiler.bool.jaxb.entities.ObjectFactory;
import com.tordafen.compiler.bool.jaxb.entities.OrOperatorType;
import com.tordafen.compiler.bool.jaxb.entities.PredicateType;
import com.tordafen.compiler.bool.jaxb.entities.PredicatesType;
import com.tordafen.compiler.bool.jaxb.entities.TokenType;
import com.tordafen.compiler.bool.jaxb.entities.ValueType;
import com.tordafen.compiler.engine.RPNExpressionBuilder;
import com.tordafen.compiler.engine.values.ComputableValue;
import com.tordafen.dao.exceptions.DeserializationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class PredicatesXmlCompilerTest {

	/** The namespace that the entities' ObjectFactory declares. */
	private static final String NS = new ObjectFactory().createPredicates(null).getName().getNamespaceURI();
	/**
	 * Creates every entity object used below.
	 */
	private final ObjectFactory f = new ObjectFactory();

	@BeforeAll
	static void init() throws Exception {
		// Runs once before the tests; the first test then expects a DAO to be available.
		PredicatesDAOManager.initialize();
	}

	/**
	 * Namespace-aware parsing, so each element carries the predicates namespace URI.
	 */
	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/**
	 * A leaf that refers to a value by its id.
	 */
	private ValueType value(String id) {
		ValueType v = f.createValueType();
		v.setId(id);
		return v;
	}

	/**
	 * Both operands go into the operator's getRest list, left then right. This order decides the
	 * order of operands in the RPN form.
	 */
	private static <B extends BinaryOperatorType> B operands(B op, JAXBElement<? extends TokenType> left,
			JAXBElement<? extends TokenType> right) {
		op.getRest().add(left);
		op.getRest().add(right);
		return op;
	}

	/** p1: a && !b ; p2: (a || c) ^ b ; p3: !(a && b) */
	private PredicatesType predicates() {
		NotOperatorType notB = f.createNotOperatorType();
		notB.setValue(value("b"));
		PredicateType p1 = f.createPredicateType();
		p1.setId("p1");
		p1.setAnd(operands(f.createAndOperatorType(), f.createBinaryOperatorTypeValue(value("a")),
				f.createBinaryOperatorTypeNot(notB)));

		OrOperatorType or = operands(f.createOrOperatorType(), f.createBinaryOperatorTypeValue(value("a")),
				f.createBinaryOperatorTypeValue(value("c")));
		PredicateType p2 = f.createPredicateType();
		p2.setId("p2");
		p2.setXor(operands(f.createXorOperatorType(), f.createBinaryOperatorTypeOr(or),
				f.createBinaryOperatorTypeValue(value("b"))));

		NotOperatorType not = f.createNotOperatorType();
		not.setAnd(operands(f.createAndOperatorType(), f.createBinaryOperatorTypeValue(value("a")),
				f.createBinaryOperatorTypeValue(value("b"))));
		PredicateType p3 = f.createPredicateType();
		p3.setId("p3");
		p3.setNot(not);

		PredicatesType all = f.createPredicatesType();
		all.getPredicate().add(p1);
		all.getPredicate().add(p2);
		all.getPredicate().add(p3);
		return all;
	}

	@Test
	void savesLoadsAndEvaluatesPredicates(@TempDir File dir) throws Exception {
		assertNotNull(PredicatesDAOManager.getPredicatesDAO());
		File file = new File(dir, "predicates.xml");
		// Writes the three predicates; the file is read as ISO-8859-1 to match the encoding its
		// declaration must name.
		PredicatesJAXBManager.getHelper().marshall(predicates(), file);
		String text = Files.readString(file.toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(text.contains("encoding=\"ISO-8859-1\""), text);

		PredicatesEntity entity = new PredicatesEntity();
		// The entity is filled from the DOM of the bytes just written.
		entity.fromXML(parse(Files.readAllBytes(file.toPath())));
		List<PredicateType> loaded = entity.getPredicates().getPredicate();

		BooleanExpressionTreeFactory factory = BooleanExpressionTreeFactory.getInstance();
		// c is absent from the map. Trace for p2: a is true, so a || c is true, and true ^ b
		// (false) is true.
		Map<String, ComputableValue<Boolean>> v = Map.of("a", SimpleBooleanValue.TRUE, "b", SimpleBooleanValue.FALSE);
		BooleanExpressionEngine engine = new BooleanExpressionEngine();
		BooleanExpressionTree p2 = factory.createExpressionTree(loaded, "p2");
		assertEquals("a c || b ^", new RPNExpressionBuilder<Boolean>().createRPNExpression(p2).toString());
		assertEquals(Boolean.TRUE, engine.computeValue(p2, v));
		// An id with no predicate gives null rather than an exception.
		assertNull(factory.createExpressionTree(loaded, "none"));
		// Trees come in document order, so index 0 is p1, where a && !b is true && true, which is
		// true.
		List<BooleanExpressionTree> trees = factory.createExpressionTrees(loaded);
		assertEquals(Boolean.TRUE, engine.computeValue(trees.get(0), v));
		// With a=true and b=false, each of p1, p2 and p3 evaluates to true.
		assertEquals(Boolean.TRUE, engine.computeValue(factory.createExpressionTree(loaded, 2), v));
		// With a and b both true, each of the three predicates gives false; for p3, !(true &&
		// true) is false.
		assertEquals(Boolean.FALSE, engine.computeValue(trees.get(2), Map.of("a", SimpleBooleanValue.TRUE, "b", SimpleBooleanValue.TRUE)));

		// the entity writes into a DOM document and reads it back
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		entity.toXml(doc);
		// The root element must be in the ObjectFactory's namespace.
		assertEquals(NS, doc.getDocumentElement().getNamespaceURI());
		PredicatesEntity again = new PredicatesEntity();
		// Reading the written document again keeps the order of predicates, so the third one is
		// still p3.
		again.fromXML(doc);
		assertEquals("p3", again.getPredicates().getPredicate().get(2).getId());
	}

	@Test
	void documentOutsideSchemaIsRejected() throws Exception {
		// an And with one operand
		String xml = "<pr:Predicates xmlns:pr=\"" + NS + "\"><pr:Predicate id=\"p\"><pr:And>"
				+ "<pr:Value id=\"a\"/></pr:And></pr:Predicate></pr:Predicates>";
		// The entity is expected to report the schema violation as DeserializationException.
		PredicatesEntity entity = new PredicatesEntity();
		assertThrows(DeserializationException.class, () -> entity.fromXML(parse(xml.getBytes(StandardCharsets.UTF_8))));
	}
}
